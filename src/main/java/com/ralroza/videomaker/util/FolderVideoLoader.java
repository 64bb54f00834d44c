package com.ralroza.videomaker.util;

import android.os.AsyncTask;

import com.ralroza.videomaker.listener.VideoListListener;
import com.ralroza.videomaker.model.VideoDetail;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronously load the videos from specific folder.
 */
public class FolderVideoLoader extends AsyncTask<Void, Void, List<VideoDetail>> {
    private final VideoListListener listener;
    private int type;

    /**
     * type picks the folder through VideoUtils.getOutputDir: 1 is "Merged", anything else "Cut".
     */
    public FolderVideoLoader(int type, VideoListListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected List<VideoDetail> doInBackground(Void... params) {
        return loadVideos();
    }

    /**
     * Load the videos. You can override this to do all your processing, filtering and caching
     * from <em>background thread</em>. <em>DON'T DO THIS ON THE UI THREAD</em>.
     *
     * @return List of Video
     */
    protected List<VideoDetail> loadVideos(Void... params) {
        final List<VideoDetail> videos = new ArrayList<>();
        File[] files = VideoUtils
                .getOutputDir(type)
                .listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // Skips files of 512 bytes or less and any non-.mp4 name; the extension
                        // check ignores case.
                        return file.length() > 512 && file.getPath().toLowerCase().endsWith(".mp4");
                    }
                });

        // listFiles gives null when the folder cannot be listed, which yields an empty list.
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (isCancelled()) {
                    // A cancelled load returns null; AsyncTask then calls onCancelled rather than
                    // onPostExecute.
                    return null;
                }
                videos.add(VideoUtils.getVideoDetail(file.getPath()));
            }
        }

        return videos;
    }

    @Override
    protected void onPostExecute(List<VideoDetail> videos) {
        deliverVideos(videos);
    }

    /**
     * Override this to deliver the videoList to the listener.
     * This method executes on the UI thread.
     *
     * @param videos The list of videos to deliver
     */
    protected void deliverVideos(List<VideoDetail> videos) {
        if (listener != null) {
            listener.onVideosLoaded(videos);
        }
    }
}
