package com.ralroza.videomaker.util;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.ralroza.videomaker.MainApplication;
import com.ralroza.videomaker.listener.VideoListListener;
import com.ralroza.videomaker.model.VideoDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Asynchronously load all the videos on device.
 */
public class AllVideosLoader extends AsyncTask<Void, Void, List<VideoDetail>> {
    /**
     * May be null; results are then dropped.
     */
    private final VideoListListener listener;

    public AllVideosLoader(VideoListListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<VideoDetail> doInBackground(Void... params) {
        return loadAllVideos();
    }

    /**
     * Load the videos. You can override this to do all your processing, filtering and caching
     * from <em>background thread</em>. <em>DON'T DO THIS ON THE UI THREAD</em>.
     *
     * @return List of Video
     */
    protected List<VideoDetail> loadAllVideos(Void... params) {
        final List<VideoDetail> videos = new ArrayList<>();
        Cursor cursor = null;
        try {
            final String[] projection = new String[]{
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.WIDTH,
                    MediaStore.Video.Media.HEIGHT,
                    MediaStore.Video.Media.DURATION,
            };
            // No selection, so every external video is scanned and filtered below.
            cursor = MainApplication.getContext().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    null, null, null
            );
            // Column indices are looked up once, outside the row loop.
            if (cursor != null && cursor.getCount() > 0) {
                final int _ID_COLUMN = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                final int TITLE_COLUMN = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
                final int DATA_COLUMN = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                final int WIDTH_COLUMN = cursor.getColumnIndex(MediaStore.Video.VideoColumns.WIDTH);
                final int HEIGHT_COLUMN = cursor.getColumnIndex(MediaStore.Video.VideoColumns.HEIGHT);
                final int DURATION_COLUMN = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                while (cursor.moveToNext()) {
                    if (isCancelled()) {
                        // A cancelled load returns null; AsyncTask then calls onCancelled rather
                        // than onPostExecute, and the finally block still closes the cursor.
                        return null;
                    }

                    final String videoPath = cursor.getString(DATA_COLUMN);
                    // A row with no path is passed over, so the rest are still read.
                    if (videoPath == null) continue;
                    final long duration = cursor.getLong(DURATION_COLUMN);
                    final File file = new File(videoPath);
                    // Keeps only .mp4 paths (any case) whose file still exists, is over 512 bytes
                    // and lasts at least 5000 ms. file.exists() drops rows whose file is gone.
                    if (videoPath.toLowerCase().endsWith(".mp4") &&
                            file.exists() &&
                            file.length() > 512 && // more than 512 bytes
                            duration >= 5000) // Exclude video with very short duration
                    {
                        final int id = cursor.getInt(_ID_COLUMN);
                        final int videoWidth = cursor.getInt(WIDTH_COLUMN);
                        final int videoHeight = cursor.getInt(HEIGHT_COLUMN);
                        final String title = cursor.getString(TITLE_COLUMN);
                        videos.add(new VideoDetail(id, title, videoPath, videoWidth, videoHeight, duration));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Null only when cancelled; empty when the query yields nothing.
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
