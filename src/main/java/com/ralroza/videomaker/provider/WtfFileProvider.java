package com.ralroza.videomaker.provider;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.model.VideoDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * WtfFileProvider.java
 * A compatible class of {@link FileProvider}
 * <p>
 * It will create a {@link Uri} which is accessible on all android versions
 * and allows sharing the file to another applications
 * <p>
 */
public class WtfFileProvider extends FileProvider {

    /**
     * Create a {@link Uri} from file path
     *
     * @param context  the context
     * @param filePath file path that we need to get Uri
     * @return the Uri
     */
    public static Uri getFileUri(Context context, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context,
                    "com.ralroza.videomaker.wtfprovider",
                    new File(filePath));
        } else {
            // Before N a plain file URI can be passed to other apps directly.
            return Uri.fromFile(new File(filePath));
        }
    }

    /**
     * Share a video to another application
     *
     * @param context the context
     * @param video   video to share
     */
    public static void shareVideo(Context context, VideoDetail video) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // An id of -1 selects a URI built from the file path; any other id uses the stored URI
        // string as it is.
        Uri uri = video.getId() == -1 ? getFileUri(context, video.getPath()) : Uri.parse(video.getUriString());
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The receiving app needs this grant to read the content URI; below N the URI is a
            // file URI and no grant applies.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }

    /**
     * Share multiple videos to another application
     *
     * @param context the context
     * @param videos  videos to share
     */
    public static void shareVideos(Context context, List<VideoDetail> videos) {
        // An empty list still opens the chooser, with an empty stream list.
        ArrayList<Uri> files = new ArrayList<>(videos.size());
        for (VideoDetail video : videos) {
            files.add(video.getId() == -1 ? getFileUri(context, video.getPath()) : Uri.parse(video.getUriString()));
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        shareIntent.setType("video/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share)));
    }

    /**
     * View video in another application
     *
     * @param context the context
     * @param video   video to view
     */
    public static void viewVideo(Context context, VideoDetail video) {
        // An id of -1 means the video is opened by its file path, the same rule the share methods
        // use.
        if (video.getId() == -1) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(getFileUri(context, video.getPath()), "video/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(video.getUriString()), "video/*");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
