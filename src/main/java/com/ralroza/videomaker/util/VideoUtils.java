/*
 * Builds a VideoDetail for a file path and locates the app's output folders. getVideoDetail tries
 * the MediaStore row for the path first, then the file's own metadata, and finally a record with
 * zero size and duration. getOutputDir returns a folder under the public Movies directory and
 * creates it when it is absent.
 */
package com.ralroza.videomaker.util;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.ralroza.videomaker.MainApplication;
import com.ralroza.videomaker.model.VideoDetail;

import java.io.File;

public class VideoUtils {

    public static VideoDetail getVideoDetail(@NonNull String videoPath) {
        String[] projection = new String[]{
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.DURATION,
        };
        // With LIKE, a '%' or '_' in the path acts as a wildcard, so several rows can match, and
        // only the first row is read.
        String selection = MediaStore.MediaColumns.DATA + " like ?";
        String[] selectionArgs = new String[]{videoPath};
        Cursor cursor = null;
        try {
            cursor = MainApplication.getContext().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );
            if (cursor != null && cursor.getCount() >= 1 && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                return new VideoDetail(id, title, videoPath, width, height, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on the return path and on the exception
            // path alike.
            if (cursor != null) cursor.close();
        }

        // Title is the file name without folder or extension: "/a/b/clip.mp4" gives "clip", and
        // "/a.b/clip" gives "clip".
        String fileName = new File(videoPath).getName();
        String title = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
        // can not read meta from media store, read from video itself
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoPath);
                // extractMetadata returns null for a key it cannot find, and parsing null throws,
                // so the outer catch falls through to the zeroed record.
                long duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                // Both fallbacks use id -1 because no MediaStore row supplies an id here.
                return new VideoDetail(-1, title, videoPath, videoWidth, videoHeight, duration);
            } finally {
                // Released in the inner finally so the retriever is freed whether parsing succeeds
                // or throws.
                retriever.release();
            }
        } catch (Exception ignored) {
        }
        return new VideoDetail(-1, title, videoPath, 0, 0, 0);
    }

    public static File getOutputDir(int type) {
        // Type 1 maps to "Merged" and every other value maps to "Cut", so type 2 gives
        // Movies/<package name>/Cut.
        String outputDir = type == 1 ? "Merged" : "Cut";
        File dirFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                + "/" + MainApplication.getContext().getPackageName()
                + "/" + outputDir);
        // Created when missing, so that callers such as a folder listing get back an existing
        // directory.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

}
