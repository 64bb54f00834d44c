/*
 * Tests MainActivity's video list and its toolbar actions. video() adds a media store row through
 * insertVideo and, when bytes is positive, a file of that length at the row's path. start()
 * launches the activity and waits until its progress bar is hidden, menu() fires a toolbar item by
 * id, and title() reads a row's title. The tests check which rows the loader keeps, the empty
 * state, the intents that merge, cut and my videos start, and the toasts for a wrong selection.
 */
package com.ralroza.videomaker.activity;

import static com.ralroza.videomaker.TestSupport.idleUntil;
import static com.ralroza.videomaker.TestSupport.insertVideo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.model.VideoDetail;
import com.ralroza.videomaker.widget.VideoDragDropAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * With bytes 0 no file is made, so the row points at a path that does not exist.
     */
    private static VideoDetail video(String title, long duration, int bytes) throws Exception {
        VideoDetail detail = insertVideo(title, 320, 240, duration);
        if (bytes > 0) {
            // The host picks the path, and its folder may not exist yet.
            new File(detail.getPath()).getParentFile().mkdirs();
            try (RandomAccessFile file = new RandomAccessFile(detail.getPath(), "rw")) {
                // setLength gives the file its size without writing any content.
                file.setLength(bytes);
            }
        }
        return detail;
    }

    private static MainActivity start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The progress bar going to GONE marks the end of the load that fills recyclerView.
        idleUntil(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    /**
     * performIdentifierAction runs the item as if the user had picked it from the toolbar menu.
     */
    private static void menu(MainActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    private static String title(MainActivity activity, int row) {
        // Reads the row by child position, which is layout order and not adapter position.
        return ((TextView) activity.recyclerView.getChildAt(row).findViewById(R.id.tv_video_title)).getText().toString();
    }

    @Test
    public void listsOnlyTheVideosTheLoaderKeeps() throws Exception {
        // Only "kept" survives, which puts the loader's cut-offs between 4999 and 6000 ms of
        // duration and between 512 and 1024 bytes of file size, and drops rows whose file is
        // missing.
        video("kept", 6000, 1024);
        video("too short", 4999, 1024);
        video("no file", 6000, 0);
        video("too small", 6000, 512);
        MainActivity activity = start();
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals("kept", title(activity, 0));
        assertEquals(View.GONE, activity.tvEmpty.getVisibility());
    }

    @Test
    public void showsTheEmptyTextWithoutVideos() throws Exception {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.tvEmpty.getVisibility());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
    }

    @Test
    public void mergeStartsVideoMergerWithTheSelectedVideos() throws Exception {
        VideoDetail first = video("a", 6000, 1024);
        VideoDetail second = video("b", 7000, 1024);
        video("c", 8000, 1024);
        MainActivity activity = start();
        // Row 1 is clicked before row 0, and the merger later receives second then first, so the
        // selection keeps click order rather than list order; "c" is never selected.
        activity.recyclerView.getChildAt(1).performClick();
        activity.recyclerView.getChildAt(0).performClick();
        menu(activity, R.id.action_merge);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoMerger.class.getName(), intent.getComponent().getClassName());
        // the list goes through a parcel, as between processes
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        VideoMerger merger = Robolectric.buildActivity(VideoMerger.class, Intent.CREATOR.createFromParcel(parcel))
                .setup().get();
        assertEquals(Arrays.asList(second, first),
                ((VideoDragDropAdapter) merger.recyclerView.getAdapter()).getItems());
    }

    @Test
    public void cutAndMyVideosStartTheirScreens() throws Exception {
        VideoDetail only = video("only", 6000, 1024);
        MainActivity activity = start();
        // Exactly one selected row is what cut needs; the detail arrives under the
        // "extra_video_detail" extra.
        activity.recyclerView.getChildAt(0).performClick();
        menu(activity, R.id.action_cut);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoCutter.class.getName(), intent.getComponent().getClassName());
        assertEquals(only, intent.getParcelableExtra("extra_video_detail"));

        // My videos starts its screen with the selection left as it is.
        menu(activity, R.id.action_my_videos);
        assertEquals(MyVideo.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongSelectionToastsAndStartsNothing() throws Exception {
        video("one", 6000, 1024);
        video("two", 6000, 1024);
        MainActivity activity = start();
        // With nothing selected, cut only shows a toast.
        menu(activity, R.id.action_cut);
        assertEquals(activity.getString(R.string.select_one_to_cut), ShadowToast.getTextOfLatestToast());

        // Row 1 is clicked twice, so the second click deselects it and one row stays selected, too
        // few for merge.
        activity.recyclerView.getChildAt(0).performClick();
        activity.recyclerView.getChildAt(1).performClick();
        activity.recyclerView.getChildAt(1).performClick();
        menu(activity, R.id.action_merge);
        assertEquals(activity.getString(R.string.select_two_to_merge), ShadowToast.getTextOfLatestToast());
        // Neither menu action started an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
