/*
 * Robolectric tests for the merge screen, with TestSupport.Scanner standing in for the media
 * scanner by recording the scanned path and its completion listener. A test starts the activity
 * with a list of VideoDetails and names the output through saveDialog and confirm. It then waits
 * until Scanner.listener is set, the sign that the merge has finished and a scan was requested.
 * probe reads the output back as a "WxH seconds" string. answerScan completes the scan, which
 * drives the steps that close the progress dialog and move on to MyVideo. Failure, cancel,
 * name-check, drag and tap tests check that no scan starts and that files and list entries end up
 * unchanged.
 */
package com.ralroza.videomaker.activity;

import static com.ralroza.videomaker.TestSupport.idleUntil;
import static com.ralroza.videomaker.TestSupport.insertVideo;
import static com.ralroza.videomaker.TestSupport.makeClip;
import static com.ralroza.videomaker.TestSupport.probe;
import static com.ralroza.videomaker.TestSupport.touch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.TestSupport;
import com.ralroza.videomaker.model.VideoDetail;
import com.ralroza.videomaker.util.VideoUtils;
import com.ralroza.videomaker.widget.VideoDragDropAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Scanner.class)
public class VideoMergerTest {
    private File movies;

    @Before
    public void setUp() {
        movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Scanner.listener is static and lives across tests, so it is cleared here; otherwise
        // idleUntil would return at once and the assertNull checks would see an old listener.
        TestSupport.Scanner.listener = null;
    }

    /**
     * Makes a real clip of the given length and size, plus a VideoDetail whose duration in
     * milliseconds and dimensions match it.
     */
    private VideoDetail clip(String name, int seconds, int width, int height) throws Exception {
        File file = makeClip(new File(movies, name + ".mp4"), seconds, width + "x" + height);
        return new VideoDetail(-1, name, file.getPath(), width, height, seconds * 1000L);
    }

    private static VideoMerger start(VideoDetail... videos) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoMerger.class)
                .putParcelableArrayListExtra("extra_video_detail_list", new ArrayList<>(Arrays.asList(videos)));
        return Robolectric.buildActivity(VideoMerger.class, intent).setup().get();
    }

    /**
     * Taps Save and returns the name dialog.
     */
    private static AlertDialog saveDialog(VideoMerger activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Relies on the save action showing the name dialog at once.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Answers the media scan with a media store row, as a real scanner does.
     */
    private static void answerScan() {
        // Inserts a media store row and passes its URI, with the recorded path, to the listener
        // the merger registered. Idling afterwards runs whatever that callback posts to the main
        // thread before the test asserts.
        TestSupport.Scanner.listener.onScanCompleted(TestSupport.Scanner.path,
                android.net.Uri.parse(insertVideo("scanned", 320, 240, 6000).getUriString()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void sameSizeClipsAreJoinedAndMyVideoOpensOnMerged() throws Exception {
        // The apostrophes and spaces in the names give the temporary-rename check below something
        // to catch.
        VideoDetail first = clip("it's one", 3, 320, 240);
        VideoDetail second = clip("it's two", 3, 320, 240);
        VideoMerger activity = start(first, second);
        confirm(saveDialog(activity), "joined");
        idleUntil(() -> TestSupport.Scanner.listener != null);

        File output = new File(VideoUtils.getOutputDir(1), "joined.mp4");
        // The scan must be for the merged file in output folder 1.
        assertEquals(output.getPath(), TestSupport.Scanner.path);
        String[] probed = probe(output).split(" ");
        assertEquals("320x240", probed[0]);
        // Two 3 s clips joined should last 6 s, within 0.3 s.
        assertEquals(6.0, Double.parseDouble(probed[1]), 0.3);
        // each quote's temporary name is undone, and neither clip took the other's
        assertTrue(new File(first.getPath()).exists());
        assertTrue(new File(second.getPath()).exists());
        // Exactly the two source clips remain in Movies, so no temporary or intermediate mp4 was
        // left there.
        assertEquals(2, movies.listFiles((folder, name) -> name.endsWith(".mp4")).length);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress text ends in the total length, 3000 + 3000 ms shown as 00:06.
        assertTrue(((TextView) progress.findViewById(R.id.tv_time)).getText().toString().endsWith("/00:06"));

        answerScan();
        assertFalse(progress.isShowing());
        assertEquals(activity.getString(R.string.save_success_message), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyVideo.class.getName(), next.getComponent().getClassName());
        // Tab 1 matches output folder 1, where merged videos are written.
        assertEquals(1, next.getIntExtra("extra_current_tab", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mixedSizesAreScaledAndPaddedIntoOneBox() throws Exception {
        // 320x240 and 240x320 inputs are expected to give a 320x320 output, the largest width by
        // the largest height.
        VideoMerger activity = start(clip("wide", 3, 320, 240), clip("tall", 3, 240, 320));
        confirm(saveDialog(activity), "boxed");
        idleUntil(() -> TestSupport.Scanner.listener != null);
        String[] probed = probe(new File(VideoUtils.getOutputDir(1), "boxed.mp4")).split(" ");
        assertEquals("320x320", probed[0]);
        assertEquals(6.0, Double.parseDouble(probed[1]), 0.3);
    }

    @Test
    public void underFiveSecondsInTotalIsRefused() throws Exception {
        VideoDetail quoted = clip("it's a", 2, 320, 240);
        // 2000 + 2999 = 4999 ms, one under the 5000 ms minimum. b.mp4 does not exist, so the
        // refusal must come before any file is touched.
        VideoMerger activity = start(quoted, new VideoDetail(-1, "b", new File(movies, "b.mp4").getPath(), 320, 240, 2999));
        AlertDialog rename = saveDialog(activity);
        confirm(rename, "short");
        assertEquals(activity.getString(R.string.too_small_error), ShadowToast.getTextOfLatestToast());
        // The name dialog is still the latest, so no progress dialog was opened.
        assertEquals(rename, ShadowDialog.getLatestDialog());
        // The quoted clip still has its own name, so no temporary rename was left behind.
        assertArrayEquals(new String[]{"it's a.mp4"}, movies.list((folder, name) -> name.endsWith(".mp4")));
    }

    @Test
    public void aFailedRunCancelsTheDialogAndToasts() throws Exception {
        VideoDetail quoted = clip("it's here", 3, 320, 240);
        String path = quoted.getPath();
        // of another size, so ffmpeg opens each input and stops at the missing one
        VideoMerger activity = start(quoted, new VideoDetail(-1, "lost", new File(movies, "lost.mp4").getPath(), 240, 320, 3000));
        confirm(saveDialog(activity), "never");
        final String failed = activity.getString(R.string.save_failed);
        idleUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the clip is back under its name, and the list points there again
        assertArrayEquals(new String[]{"it's here.mp4"}, movies.list((folder, name) -> name.endsWith(".mp4")));
        // The adapter entry must point to the original path again and not to a temporary name.
        assertEquals(path, ((VideoDragDropAdapter) activity.recyclerView.getAdapter()).getItem(0).getPath());
        assertFalse(new File(VideoUtils.getOutputDir(1), "never.mp4").exists());
        // A failed run must never request a media scan.
        assertNull(TestSupport.Scanner.listener);
    }

    @Test
    public void cancellingStopsFfmpegAndDeletesThePartialOutput() throws Exception {
        File loop = new File(clip("loop", 5, 320, 240).getPath());
        File longClip = new File(movies, "long.mp4");
        // -stream_loop 120 plays the input 121 times, 121 × 5 s = 605 s, which matches the 605000
        // ms declared below; -c copy joins it without re-encoding.
        TestSupport.run("ffmpeg", "-y", "-stream_loop", "120", "-i", loop.getPath(), "-c", "copy", longClip.getPath());
        // The second clip is declared 240x320 so the sizes differ, as in the scaled merge, and
        // with 610 s of input the run lasts long enough to cancel partway through.
        VideoMerger activity = start(new VideoDetail(-1, "long", longClip.getPath(), 320, 240, 605000),
                new VideoDetail(-1, "loop", loop.getPath(), 240, 320, 5000));
        confirm(saveDialog(activity), "stopped");
        final File output = new File(VideoUtils.getOutputDir(1), "stopped.mp4");
        final AlertDialog progress = (AlertDialog) ShadowDialog.getLatestDialog();
        // Waits until ffmpeg has written some output and a dialog other than the one captured
        // after confirming is shown; the negative button pressed below belongs to that dialog.
        idleUntil(() -> output.length() > 0 && ShadowDialog.getLatestDialog() != progress);
        int flags = activity.getWindow().getAttributes().flags;
        // The screen must be kept on while the merge runs, and the flag must be cleared again once
        // it is cancelled.
        assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(output.exists());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Waits until no process still has the output path on its command line. The second exists
        // check then shows that the process did not write the file again after it was deleted.
        idleUntil(() -> ProcessHandle.allProcesses().noneMatch(p -> p.info().commandLine()
                .map(line -> line.contains(output.getPath())).orElse(false)));
        assertFalse(output.exists());
        assertNull(TestSupport.Scanner.listener);
    }

    @Test
    public void theNameDialogOffersTodayAndRefusesEmptyAndTakenNames() throws Exception {
        // Creates a name that is already taken in the merged folder.
        assertTrue(new File(VideoUtils.getOutputDir(1), "taken.mp4").createNewFile());
        // The paths need not exist, because only the name dialog is exercised.
        VideoMerger activity = start(new VideoDetail(-1, "a", "/a.mp4", 320, 240, 3000),
                new VideoDetail(-1, "b", "/b.mp4", 320, 240, 3000));
        AlertDialog dialog = saveDialog(activity);
        String offered = ((EditText) dialog.findViewById(R.id.et_file_name)).getText().toString();
        // "Video " is 6 characters, and yyyyMMdd adds 8, so the first 14 characters of the offered
        // name must be that prefix plus today's date.
        assertEquals("Video " + new SimpleDateFormat("yyyyMMdd").format(new Date()), offered.substring(0, 14));

        TextInputLayout input = dialog.findViewById(R.id.text_input_layout);
        // A name made only of spaces counts as empty.
        confirm(dialog, "  ");
        assertEquals(activity.getString(R.string.msg_not_be_empty), input.getError().toString());
        // Differs only in case from taken.mp4 and is still refused, so the check for a taken name
        // ignores case.
        confirm(dialog, "TAKEN");
        assertEquals(activity.getString(R.string.msg_file_already_exists), input.getError().toString());
        assertTrue(dialog.isShowing());
        // Both refusals keep the same dialog open, and no other dialog replaces it.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Drags from (x, y) in the grid a cell and a third to the right, after a long press if asked.
     */
    private static void drag(RecyclerView grid, float x, float y, boolean longPress) {
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        // Holding the press for a second of looper time goes past the long-press timeout.
        if (longPress) shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the first move only hands the gesture to the drag helper
        touch(grid, MotionEvent.ACTION_MOVE, x + 10, y);
        // 1.3 cell widths moves the drag across into the neighbouring cell.
        float to = x + grid.getChildAt(0).getWidth() * 1.3f;
        touch(grid, MotionEvent.ACTION_MOVE, to, y);
        touch(grid, MotionEvent.ACTION_UP, to, y);
        // Lets the drop and any animations it posted finish before the order is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void draggingReordersTheMergeList() throws Exception {
        VideoDetail first = new VideoDetail(-1, "a", "/a.mp4", 320, 240, 3000);
        VideoDetail second = new VideoDetail(-1, "b", "/b.mp4", 320, 240, 3000);
        VideoMerger activity = start(first, second);
        // Lets the grid lay out, so view holders and their positions exist.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView grid = activity.recyclerView;
        View row = grid.findViewHolderForAdapterPosition(0).itemView;
        View label = row.findViewById(R.id.tv_video_position);
        float y = row.getTop() + row.getHeight() / 2f;
        // This drag starts on the position label with no long press, so the label alone must start
        // a drag.
        drag(grid, row.getLeft() + label.getLeft() + label.getWidth() / 2f, y, false);
        List<VideoDetail> order = ((VideoDragDropAdapter) grid.getAdapter()).getItems();
        // The same list object is checked again after the second drag, so this relies on getItems
        // returning the list the adapter reorders.
        assertEquals(Arrays.asList(second, first), order);
        row = grid.findViewHolderForAdapterPosition(0).itemView;
        // After the swap the first row is labelled "1", so labels follow the new order and count
        // from 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_video_position)).getText().toString());

        // A drag from the middle of the row needs a long press first; it swaps the two back.
        drag(grid, row.getLeft() + row.getWidth() / 2f, y, true);
        assertEquals(Arrays.asList(first, second), order);
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception {
        // The video comes from the media store, so it has a content URI for the viewer intent.
        VideoDetail video = insertVideo("row", 320, 240, 3000);
        VideoMerger activity = start(video, new VideoDetail(-1, "b", "/b.mp4", 320, 240, 3000));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.recyclerView.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(video.getUriString(), view.getData().toString());
    }
}
