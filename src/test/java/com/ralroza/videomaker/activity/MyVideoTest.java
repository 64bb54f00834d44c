/*
 * Tests MyVideo, the two-tab screen of output folders, started with an "extra_current_tab" extra.
 * The video helpers write 2048-byte files into VideoUtils.getOutputDir(type) and register metadata
 * for their paths, so the host reads them as 320x240 and 6000 ms. start() waits until both pages
 * exist and have finished loading. page() and list() find each page by the tag the pager adapter
 * gives it. Rename reports the new file to TestSupport.Scanner, which records the request; the
 * test answers it by hand so that the page reloads. The tests cover the initial tab, search,
 * rename and delete from a row's popup, a reload that arrives after the page's view is gone, the
 * detail dialog, selection mode, and the open and share intents.
 */
package com.ralroza.videomaker.activity;

import static com.ralroza.videomaker.TestSupport.idleUntil;
import static com.ralroza.videomaker.TestSupport.insertVideo;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.TextAppearanceSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.TestSupport;
import com.ralroza.videomaker.model.VideoDetail;
import com.ralroza.videomaker.util.VideoUtils;
import com.ralroza.videomaker.widget.SwipeViewPager;
import com.ralroza.videomaker.widget.VideoAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * The Config installs TestSupport.Scanner in place of MediaScannerConnection.scanFile for every
 * test in this class, so scans are captured instead of run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestSupport.Scanner.class)
public class MyVideoTest {
    @Before
    public void setUp() {
        // The listener field is static and outlives a test, so it is cleared to make each test see
        // only the scan it caused.
        TestSupport.Scanner.listener = null;
    }

    /**
     * A video file in a tab's folder that the host's metadata reader knows as 320x240, 6 s.
     */
    private static File video(int type, String title) throws Exception {
        return video(new File(VideoUtils.getOutputDir(type), title + ".mp4"));
    }

    private static File video(File file) throws Exception {
        // Opening with "rw" creates the file; its length of 2048 is the size the detail dialog
        // test expects to see formatted.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(2048);
        }
        return known(file);
    }

    private static File known(File file) {
        // Metadata is keyed by path, so known() alone can prepare a path before the file exists,
        // as the rename tests do for the new name.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        return file;
    }

    /**
     * Started the way VideoMerger starts it.
     */
    private static MyVideo start(int tab) throws Exception {
        // The extra picks the tab the pager opens on.
        MyVideo activity = Robolectric.buildActivity(MyVideo.class,
                new Intent(RuntimeEnvironment.getApplication(), MyVideo.class).putExtra("extra_current_tab", tab))
                .setup().get();
        // list() is null until a page's view exists, so the condition keeps polling instead of
        // throwing; both pages are awaited because the tests read either tab.
        idleUntil(() -> list(activity, 0) != null && list(activity, 1) != null
                && page(activity, 0).findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && page(activity, 1).findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return activity;
    }

    private static View page(MyVideo activity, int tab) {
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager's view id plus
        // ":" and the position; getView is null before the page's view is created.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + tab).getView();
    }

    private static RecyclerView list(MyVideo activity, int tab) {
        View page = page(activity, tab);
        return page == null ? null : (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    private static List<String> titles(RecyclerView list) {
        // Idling first lets pending adapter updates and layout run, so the children read below
        // match the latest list.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_video_title)).getText().toString());
        }
        return titles;
    }

    /**
     * Picks an item of the popup menu a row's more button opens.
     */
    private static void more(RecyclerView list, int row, int itemId) {
        // The more button shows a popup whose content is a ListView of MenuItems; the item with a
        // matching id is clicked, and if none matches nothing happens.
        list.getChildAt(row).findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the most recent dialog, then runs what that posts to the main
     * thread.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensOnTheGivenTabAndListsEachFolder() throws Exception {
        // The files are created "b" before "a", yet the list shows "merged a" first, so the page
        // does not keep creation order.
        video(1, "merged b");
        video(1, "merged a");
        MyVideo activity = start(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Merged", activity.tabLayout.getTabAt(1).getText().toString());
        assertEquals(List.of("merged a", "merged b"), titles(list(activity, 1)));
        // Tab 0's folder has no videos, so its page shows the empty text.
        assertEquals(View.VISIBLE, page(activity, 0).findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void searchNarrowsTheListAndHighlightsWhileSwipingIsOff() throws Exception {
        video(1, "holiday");
        video(1, "birthday");
        video(1, "work");
        MyVideo activity = start(1);
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("DAY", false);
        RecyclerView list = list(activity, 1);
        assertEquals(List.of("birthday", "holiday"), titles(list));
        Spanned title = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_video_title)).getText();
        TextAppearanceSpan span = title.getSpans(0, title.length(), TextAppearanceSpan.class)[0];
        // In "birthday" the match "day" begins at index 5, and the highlight span starts there.
        assertEquals(5, title.getSpanStart(span));
        // While the search is expanded, the pager does not take a touch, so swiping between tabs
        // is off.
        assertFalse(swipes(activity.viewPager));

        // Collapsing the search brings back the full list and swiping.
        search.collapseActionView();
        assertEquals(List.of("birthday", "holiday", "work"), titles(list));
        assertTrue(swipes(activity.viewPager));
    }

    @Test
    public void aVideoWithNoTitleStaysListedWhileSearching() throws Exception {
        video(1, "holiday");
        MyVideo activity = start(1);
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView field = (SearchView) search.getActionView();
        field.setQuery("DAY", false);
        RecyclerView list = list(activity, 1);
        VideoAdapter adapter = (VideoAdapter) list.getAdapter();
        // a reload keeps the query, and shows every video until the next filter
        adapter.setItems(List.of(adapter.getItem(0), new VideoDetail(-1, null, "/untitled.mp4", 320, 240, 6000)));
        assertEquals(List.of("", "holiday"), titles(list));
        field.setQuery("HOLI", false);
        assertEquals(List.of("holiday"), titles(list));
    }

    @Test
    public void aFileNameWithoutExtensionIsItsTitle() {
        // The folder name contains a dot and the file name has none, so the title must come from
        // the file name alone: "clip", not a name cut at the folder's dot.
        File folder = new File(VideoUtils.getOutputDir(0), "a.b");
        assertEquals("clip", VideoUtils.getVideoDetail(new File(folder, "clip").getPath()).getTitle());
    }

    private static boolean swipes(SwipeViewPager pager) {
        // A single ACTION_DOWN sent straight to onTouchEvent; a true return means the pager took
        // the touch, which is what this test counts as swiping being on.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 10, 10, 0);
        return pager.onTouchEvent(down);
    }

    @Test
    public void renameAndDeleteChangeTheFolderAndTheList() throws Exception {
        File old = video(0, "old");
        video(0, "other");
        MyVideo activity = start(0);
        RecyclerView list = list(activity, 0);
        more(list, 0, R.id.action_rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rename dialog shows the current name without its ".mp4" extension.
        assertEquals("old", ((EditText) dialog.findViewById(R.id.et_file_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_file_name)).setText("new");
        // Metadata for the new path is registered before confirming, so the reader knows the
        // renamed file when the page reloads it.
        File renamed = known(new File(old.getParent(), "new.mp4"));
        confirm();
        assertTrue(renamed.exists());
        assertFalse(old.exists());
        // The rename asks the scanner about the new path only.
        assertEquals(renamed.getPath(), TestSupport.Scanner.path);
        // Answers the recorded scan as a real scanner would, with the content URI of a freshly
        // inserted media store row for the new name.
        TestSupport.Scanner.listener.onScanCompleted(renamed.getPath(),
                Uri.parse(insertVideo("new", 320, 240, 6000).getUriString()));
        // The reload finishes off the main thread, so the test polls until the list shows the new
        // name.
        idleUntil(() -> titles(list).equals(List.of("new", "other")));

        // Row 1 is "other"; after confirming, it leaves both the list and the folder.
        more(list, 1, R.id.action_delete);
        confirm();
        assertEquals(List.of("new"), titles(list));
        assertArrayEquals(new String[]{"new.mp4"}, VideoUtils.getOutputDir(0).list());
    }

    @Test
    public void aReloadAfterTheViewIsGoneIsDropped() throws Exception {
        File old = video(0, "old");
        MyVideo activity = start(0);
        more(list(activity, 0), 0, R.id.action_rename);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_file_name)).setText("new");
        File renamed = known(new File(old.getParent(), "new.mp4"));
        // Confirming renames the file; the scan is still unanswered at this point.
        confirm();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // commitNow detaches the first page at once, which destroys its view before the scan is
        // answered.
        fragments.beginTransaction().detach(fragments.findFragmentByTag("android:switcher:" + R.id.view_pager + ":0")).commitNow();
        TestSupport.Scanner.listener.onScanCompleted(renamed.getPath(),
                Uri.parse(insertVideo("new", 320, 240, 6000).getUriString()));
        shadowOf(Looper.getMainLooper()).idle();
        // a load started by the scan ends on the serial executor before this marker runs
        CountDownLatch marker = new CountDownLatch(1);
        // idleUntil keeps draining the main looper while the marker waits its turn on the
        // background executor.
        AsyncTask.SERIAL_EXECUTOR.execute(marker::countDown);
        idleUntil(() -> marker.getCount() == 0);
        // Runs whatever the finished load posted back, which reaches the detached page; the test
        // passes when that delivery throws nothing, and the renamed file is still there.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(renamed.exists());
    }

    @Test
    public void theDetailDialogShowsResolutionSizeAndPath() throws Exception {
        File file = video(1, "clip");
        MyVideo activity = start(1);
        more(list(activity, 1), 0, R.id.action_detail);
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // The labels are not checked, only the value after each ": " and the newline after it:
        // resolution, file size as Formatter prints 2048 bytes, and path.
        assertTrue(message, message.contains(": 320x240\n"));
        assertTrue(message, message.contains(": " + Formatter.formatFileSize(activity, 2048) + "\n"));
        assertTrue(message, message.contains(": " + file.getPath() + "\n"));
    }

    /**
     * Depth-first search for the first ActionMenuView under the view; returns null when there is
     * none.
     */
    private static android.support.v7.widget.ActionMenuView actionMenu(View view) {
        if (view instanceof android.support.v7.widget.ActionMenuView) {
            return (android.support.v7.widget.ActionMenuView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.support.v7.widget.ActionMenuView found = actionMenu(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Long-presses a row and returns the selection mode's bar.
     */
    private static ActionBarContextView select(MyVideo activity, RecyclerView list, int row) {
        // A long press starts selection mode with this row selected.
        list.getChildAt(row).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // action_mode_bar is the id of the support library's bar for the selection mode.
        return activity.findViewById(R.id.action_mode_bar);
    }

    private static void act(ActionBarContextView modeBar, int itemId) {
        // Runs the mode bar's menu item as if it had been tapped; this throws if the bar has no
        // ActionMenuView.
        actionMenu(modeBar).getMenu().performIdentifierAction(itemId, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectionModeSelectsAllAndDeletesAfterConfirming() throws Exception {
        video(1, "one");
        video(1, "two");
        MyVideo activity = start(1);
        RecyclerView list = list(activity, 1);
        ActionBarContextView modeBar = select(activity, list, 0);
        // The mode's title is the count of selected rows; a selected row shows a checked box and
        // hides its more button.
        assertEquals("1", modeBar.getTitle().toString());
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.more).getVisibility());

        act(modeBar, R.id.action_select_all);
        assertEquals("2", modeBar.getTitle().toString());
        // Delete only asks for confirmation, so both files are still on disk until confirm().
        act(modeBar, R.id.action_delete);
        assertEquals(2, VideoUtils.getOutputDir(1).list().length);
        confirm();
        assertEquals(0, VideoUtils.getOutputDir(1).list().length);
        // After the delete, the page shows its empty text and the adapter holds no items.
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.tv_empty).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void openAndShareSendContentUris() throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // Points external storage at the parent of the Movies folder, so the output folder for tab
        // 1 lies under it.
        ShadowEnvironment.setExternalStorageDirectory(movies.getParentFile().toPath());
        File plain = video(1, "a plain file");
        // This row's file is created at the path the media store assigned, in the same folder as
        // the plain file.
        VideoDetail row = insertVideo("Movies/" + RuntimeEnvironment.getApplication().getPackageName() + "/Merged/",
                "b with a row", 320, 240, 6000);
        video(new File(row.getPath()));
        MyVideo activity = start(1);
        RecyclerView list = list(activity, 1);

        // Row 0 is the plain file, which has no media store row; it opens with a URI from the
        // app's file provider authority.
        list.getChildAt(0).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri uri = view.getData();
        assertEquals("com.ralroza.videomaker.wtfprovider", uri.getAuthority());
        assertTrue(uri.getPath(), uri.getPath().endsWith("/Movies/com.ralroza.videomaker/Merged/a plain file.mp4"));
        list.getChildAt(1).performClick();
        // A video with a media store row opens with that row's URI instead.
        assertEquals(Uri.parse(row.getUriString()), shadowOf(activity).getNextStartedActivity().getData());

        more(list, 0, R.id.action_share);
        // Sharing starts a chooser; the inner send intent carries the same URI that opening used.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        ActionBarContextView modeBar = select(activity, list, 0);
        act(modeBar, R.id.action_select_all);
        act(modeBar, R.id.action_share);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        // Sharing several selected videos uses SEND_MULTIPLE with one URI per video; the list is
        // compared as a set because its order is not checked.
        assertEquals(Set.of(uri, Uri.parse(row.getUriString())),
                new HashSet<>(send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)));
    }
}
