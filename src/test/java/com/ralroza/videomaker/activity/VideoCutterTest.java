/*
 * Robolectric tests for the video cutting screen, each opening it through start, which puts the
 * VideoDetail in the launch intent, runs the main looper and then fakes a ready player on the
 * shadow VideoView. Range edits are made with raw touch events on the range bar and read back from
 * the trimmer view's start and end positions. save drives the toolbar's save item and the name
 * dialog. The cut then runs in the background, and idleUntil waits for its visible result. Some
 * tests write a real clip with makeClip, while others pass only a path, because they never need
 * the file.
 */
package com.ralroza.videomaker.activity;

import static com.ralroza.videomaker.TestSupport.idleUntil;
import static com.ralroza.videomaker.TestSupport.makeClip;
import static com.ralroza.videomaker.TestSupport.seconds;
import static com.ralroza.videomaker.TestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.VideoView;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.model.VideoDetail;
import com.ralroza.videomaker.util.VideoUtils;
import com.ralroza.videomaker.widget.RangeSeekBarView;
import com.ralroza.videomaker.widget.TimeLineView;
import com.ralroza.videomaker.widget.VideoTrimmerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoCutterTest {
    /**
     * Folder that source clips are written into and that paths to missing files point into, so
     * every test uses the same location.
     */
    private static final File MOVIES = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);

    /**
     * Opens the cutter on the video and plays the host's playback engine until it is prepared.
     */
    private static VideoCutter start(VideoDetail video) {
        VideoCutter activity = Robolectric.buildActivity(VideoCutter.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCutter.class).putExtra("extra_video_detail", video))
                .setup().get();
        // Runs work posted during setup, so the VideoView has been set up before its shadow is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        VideoView videoView = activity.findViewById(R.id.video_loader);
        // The shadow VideoView decodes nothing, so it reports the VideoDetail's duration in
        // milliseconds, cast to int; that is 10000 in every test here.
        shadowOf(videoView).setDuration((int) video.getDuration());
        // Calls the prepared listener that the activity registered, with a bare MediaPlayer, as if
        // the video had finished loading.
        shadowOf(videoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        return activity;
    }

    /**
     * Expects the save item to show an AlertDialog with an et_file_name field at once, because it
     * takes whatever dialog was shown last.
     */
    private static void save(VideoCutter activity, String name) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cutsTheRangeTheThumbsSelectIntoTheCutFolder() throws Exception {
        // The 10 s clip matches the 10000 ms duration given to the VideoDetail on the next line.
        File clip = makeClip(new File(MOVIES, "source.mp4"), 10, "320x240");
        final VideoCutter activity = start(new VideoDetail(-1, "source", clip.getPath(), 320, 240, 10000));
        RangeSeekBarView bar = activity.findViewById(R.id.timeLineBar);
        // Thumb 0 is the one that sets the start position; the 2 px offset puts the press inside
        // it.
        float x = bar.getThumbs().get(0).getPixelOffset() + 2;
        touch(bar, MotionEvent.ACTION_DOWN, x, 5);
        // Moving by 40% of the bar width should put the start near 0.4 × 10000 = 4000 ms; the 3000
        // to 6000 window allows for thumb width and padding.
        touch(bar, MotionEvent.ACTION_MOVE, x + bar.getWidth() * 0.4f, 5);
        touch(bar, MotionEvent.ACTION_UP, x + bar.getWidth() * 0.4f, 5);
        VideoTrimmerView trimmer = activity.videoTrimmerView;
        int start = trimmer.getStartPosition();
        assertTrue(String.valueOf(start), start > 3000 && start < 6000);
        assertEquals(10000, trimmer.getEndPosition());

        save(activity, "part");
        // Finishing is the sign that the background cut has completed.
        idleUntil(activity::isFinishing);
        // The output should last the selected span: with a start of 4000 the expected length is
        // (10000 − 4000) / 1000 = 6.0 s, within 0.3 s. Output folder 0 matches the tab 0 that
        // MyVideo is asked to open below.
        assertEquals((10000 - start) / 1000.0, seconds(new File(VideoUtils.getOutputDir(0), "part.mp4")), 0.3);
        assertEquals(activity.getString(R.string.save_success_message), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("extra_current_tab", -1));
    }

    @Test
    public void seekingPastTheRangeStopsTheTimelineAtItsEnd() {
        // /clip.mp4 does not exist; only range handling is tested, so no file is read.
        VideoCutter activity = start(new VideoDetail(-1, "clip", "/clip.mp4", 320, 240, 10000));
        RangeSeekBarView bar = activity.findViewById(R.id.timeLineBar);
        // Thumb 1 sets the end; dragging it left by half the width should leave about 5000 ms,
        // which is checked loosely as under 7000.
        float x = bar.getThumbs().get(1).getPixelOffset() + 2;
        touch(bar, MotionEvent.ACTION_DOWN, x, 5);
        touch(bar, MotionEvent.ACTION_MOVE, x - bar.getWidth() * 0.5f, 5);
        touch(bar, MotionEvent.ACTION_UP, x - bar.getWidth() * 0.5f, 5);
        int end = activity.videoTrimmerView.getEndPosition();
        assertTrue(String.valueOf(end), end < 7000);

        TimeLineView timeLine = activity.findViewById(R.id.timeLineView);
        // Pressing and moving at the timeline's far right would mean the full 10000 ms, but the
        // progress must stop at the selected end.
        touch(timeLine, MotionEvent.ACTION_DOWN, timeLine.getWidth() - 1, 5);
        touch(timeLine, MotionEvent.ACTION_MOVE, timeLine.getWidth() - 1, 5);
        assertEquals(end, timeLine.getProgress());
    }

    @Test
    public void aFailedCutToasts() throws Exception {
        // gone.mp4 is never created, so the cut has no input and must fail.
        VideoCutter activity = start(new VideoDetail(-1, "gone", new File(MOVIES, "gone.mp4").getPath(), 320, 240, 10000));
        save(activity, "nothing");
        final String failed = activity.getString(R.string.save_failed);
        idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the last dialog shown must be closed, and no output file may be left
        // behind.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!new File(VideoUtils.getOutputDir(0), "nothing.mp4").exists());
    }

    @Test
    public void anUnplayableVideoToastsAndCloses() {
        VideoCutter activity = start(new VideoDetail(-1, "bad", "/bad.mp4", 320, 240, 10000));
        VideoView videoView = activity.findViewById(R.id.video_loader);
        // Fires the error listener that the activity registered, as the player would for a file it
        // cannot play.
        shadowOf(videoView).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertEquals(activity.getString(R.string.video_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
