package com.ralroza.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.ralroza.videomaker.model.VideoDetail;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.Callable;

/**
 * What the tests do for the host: real clips made with ffmpeg, rows in the host's media store, a
 * media scanner that answers, and running the main looper while background work finishes.
 */
public final class TestSupport {
    /**
     * Makes a clip with sound, e.g. size "320x240".
     */
    public static File makeClip(File file, int seconds, String size) throws Exception {
        file.getParentFile().mkdirs();
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=25",
                "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest",
                "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", file.getPath());
        return file;
    }

    /**
     * Width, height and duration of a video file, e.g. "320x240 6.02".
     */
    public static String probe(File file) throws Exception {
        String size = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=s=x:p=0", file.getPath()).trim();
        String duration = run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", file.getPath()).trim();
        return size + " " + duration;
    }

    public static double seconds(File file) throws Exception {
        return Double.parseDouble(probe(file).split(" ")[1]);
    }

    public static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(out.toString(), 0, process.waitFor());
        return out.toString();
    }

    /**
     * Runs the main looper until the condition holds; work done off the main thread posts back to
     * it.
     */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /**
     * Adds a row to the host's media store; the host picks the file's path, which the returned
     * detail holds.
     */
    public static VideoDetail insertVideo(String title, int width, int height, long duration) {
        return insertVideo("Movies/", title, width, height, duration);
    }

    public static VideoDetail insertVideo(String folder, String title, int width, int height, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, title + ".mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, folder);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.TITLE, title);
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, duration);
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA}, null, null, null)) {
            cursor.moveToFirst();
            return new VideoDetail(cursor.getInt(0), title, cursor.getString(1), width, height, duration);
        }
    }

    public static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * A media scanner that keeps the last request so that a test can answer it as a real scanner
     * does.
     */
    @Implements(MediaScannerConnection.class)
    public static class Scanner {
        public static String path;
        public static MediaScannerConnection.OnScanCompletedListener listener;

        @Implementation
        protected static void scanFile(android.content.Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            path = paths[0];
            listener = callback;
        }
    }
}
