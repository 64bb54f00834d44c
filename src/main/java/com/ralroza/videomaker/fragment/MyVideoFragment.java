/*
 * Lists the videos of one type and lets the user search, play, share, rename and delete them,
 * either one at a time from a popup or several at once in an action mode. Each onStart runs a
 * FolderVideoLoader task, and its result comes back in onVideosLoaded, which fills the adapter and
 * decides whether the progress bar, the list or the empty text shows. The host activity must
 * implement Callback, which starts the action mode and is told when search opens or closes. While
 * actionMode is non-null, a tap toggles a video's selection instead of playing it. Deletes change
 * the file, its MediaStore row and the adapter, while a rename reloads the whole list.
 */
package com.ralroza.videomaker.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralroza.firebase.ads.AdManager;
import com.ralroza.videomaker.R;
import com.ralroza.videomaker.util.FolderVideoLoader;
import com.ralroza.videomaker.util.Toaster;
import com.ralroza.videomaker.listener.VideoActionListener;
import com.ralroza.videomaker.listener.VideoCheckListener;
import com.ralroza.videomaker.listener.VideoClickListener;
import com.ralroza.videomaker.listener.VideoListListener;
import com.ralroza.videomaker.listener.VideoLongClickListener;
import com.ralroza.videomaker.model.VideoDetail;
import com.ralroza.videomaker.provider.WtfFileProvider;
import com.ralroza.videomaker.widget.RenameFileDialog;
import com.ralroza.videomaker.widget.VideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyVideoFragment extends Fragment implements ActionMode.Callback, SearchView.OnQueryTextListener,
        MenuItem.OnActionExpandListener, VideoCheckListener, VideoClickListener, VideoLongClickListener,
        VideoActionListener, VideoListListener {
    /**
     * These three views are set in onCreateView and nulled by unbind in onDestroyView, so code
     * that touches them must only run between those two calls.
     */
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.recycler_view)
    RecyclerView rvMyVideoList;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    /**
     * Created only when onCreate has a Context, so it can stay null; onVideoClick then plays
     * videos with no ad at all.
     */
    private AdManager adManager;
    /**
     * False until the first video is played; that first play skips the ad, and every later play
     * waits for an interstitial to close.
     */
    private boolean adShown;
    /**
     * Null until onCreateOptionsMenu runs, which is why updateEmptyState checks it before hiding
     * or showing search.
     */
    private MenuItem searchMenuItem;
    private Callback callback;
    /**
     * Non-null only while the selection action mode is open, and it is cleared in
     * onDestroyActionMode; updateTitle relies on it being set.
     */
    private ActionMode actionMode;
    private VideoAdapter adapter;
    private SearchView searchView;
    /**
     * The running load, or null; cancelLoading and onVideosLoaded clear it so that at most one
     * load is tracked at a time.
     */
    private AsyncTask loadTask;
    /**
     * Created on the thread that builds the fragment, and used to move the scan callback's reload
     * back onto that thread.
     */
    private Handler handler = new Handler();
    private Unbinder unbinder;
    /**
     * Passed on to FolderVideoLoader and RenameFileDialog; it stays 0 when no arguments were set.
     */
    private int videoType;

    /**
     * Passing the type through arguments lets it survive the fragment being recreated, because
     * onCreate reads it back from there.
     */
    public static MyVideoFragment newInstance(int videoType) {
        Bundle args = new Bundle();
        // Video type
        args.putInt("extra_video_type", videoType);
        MyVideoFragment fragment = new MyVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast once here; if it does not implement Callback, the rethrow names the
        // missing interface.
        try {
            callback = (Callback) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement MyVideoFragment.Callback");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getContext() != null) {
            adManager = new AdManager(getContext());
        }
        // Without this call onCreateOptionsMenu is never called, and search would not appear.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            videoType = getArguments().getInt("extra_video_type", 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading on each start picks up changes made to the folder while the fragment was
        // stopped.
        loadVideos();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);
        // Search menu
        searchMenuItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Removing the width cap lets the expanded search field fill the toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchMenuItem.setOnActionExpandListener(this);
        // The menu can be built before or after onViewCreated creates the adapter, so search is
        // hidden here only when a list already exists and is empty.
        if (adapter != null) searchMenuItem.setVisible(!adapter.isEmpty());
    }

    @Override
    @NonNull
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.include_video_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made for each view, and it stays empty until the next onVideosLoaded.
        adapter = new VideoAdapter();
        // The per-item more button is on outside action mode, and onCreateActionMode and
        // onDestroyActionMode switch it off and back on.
        adapter.setShowMore(true);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        adapter.setOnItemCheckListener(this);
        adapter.setOnItemMoreClickListener(this);
        rvMyVideoList.setAdapter(adapter);
        rvMyVideoList.setHasFixedSize(true);
    }

    @Override
    public void onDestroyView() {
        // A pending load is cancelled before unbind nulls the views it would update.
        cancelLoading();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Receives the loader's list; updateEmptyState then picks the list or the empty text, and
     * loadTask is cleared so a later cancelLoading does not touch a finished task.
     */
    @Override
    public void onVideosLoaded(List<VideoDetail> result) {
        progressBar.setVisibility(View.GONE);
        adapter.setItems(result);
        updateEmptyState();
        loadTask = null;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // The query listener is attached only while search is expanded, so text changes outside a
        // search never filter the adapter.
        searchView.setOnQueryTextListener(this);
        callback.onSearchOpened();
        adapter.filter(null);
        // The empty text stays hidden during a search, and updateEmptyState restores it on
        // collapse.
        tvEmpty.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        searchView.setOnQueryTextListener(null);
        callback.onSearchClosed();
        // The full list comes back before updateEmptyState checks whether it is empty.
        adapter.clearFilter();
        updateEmptyState();
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView, because filtering already happens on
        // every change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The query is trimmed, so " cat " and "cat" filter the same, and the list jumps to the
        // top so the first match shows.
        adapter.filter(newText.trim());
        rvMyVideoList.scrollToPosition(0);
        return true;
    }

    @Override
    public void onVideoClick(View view, final VideoDetail detail) {
        // Outside action mode a tap opens the video; inside it, the tap adds the video to the
        // selection or removes it.
        if (actionMode == null) {
            if (adManager == null) {
                WtfFileProvider.viewVideo(getContext(), detail);
            } else {
                if (adShown) {
                    // The video opens only once the interstitial closes, and the callback's flag
                    // is not used.
                    adManager.showInterstitial(new AdManager.AdCallback() {
                        @Override
                        public void onAdClosed(boolean ignored) {
                            WtfFileProvider.viewVideo(getContext(), detail);
                        }
                    });
                } else {
                    // The first play skips the ad and sets adShown, so every later tap goes
                    // through showInterstitial.
                    WtfFileProvider.viewVideo(getContext(), detail);
                    adShown = true;
                }
            }
        } else {
            toggleSelection(detail);
        }
    }

    @Override
    public boolean onVideoLongClick(View view, VideoDetail detail) {
        // The action mode is started only once, and returning true marks the long click as
        // handled.
        if (actionMode == null && getActivity() != null) {
            // Start
            actionMode = callback.startSupportActionMode(this);
        }
        // Check
        toggleSelection(detail);
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked, VideoDetail item) {
        // Keeps the count in the title in step when an item's checkbox changes.
        updateTitle();
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Entering action mode makes items checkable and hides their more buttons;
        // onDestroyActionMode turns both back.
        adapter.setSelectable(true);
        adapter.setShowMore(false);
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.action_mode, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the mode that nothing in the menu changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        // The share and delete branches need an Activity and a Context, so the click is declined
        // without them.
        if (getActivity() == null || getContext() == null) return false;

        switch (item.getItemId()) {
            case R.id.action_share:
                // Finishing the mode after sharing runs onDestroyActionMode, which clears the
                // selection.
                WtfFileProvider.shareVideos(getContext(), adapter.getSelectedItems());
                mode.finish();
                return true;

            case R.id.action_select_all:
                adapter.toggleSelectAll();
                updateTitle();
                return true;

            case R.id.action_delete:
                // The dialog opens only when something is selected, but the click counts as
                // handled either way.
                if (!adapter.getSelectedItems().isEmpty())
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.confirm)
                            .setMessage(R.string.msg_confirm_delete_items)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    boolean failed = false;
                                    // The loop walks a copy because a failed delete removes that
                                    // item from the live selection list.
                                    for (VideoDetail detail : new ArrayList<>(adapter.getSelectedItems())) {
                                        // An id of -1 marks a video with no MediaStore row; only
                                        // rows that exist are deleted from the provider. A file
                                        // that stays is unselected, so its row and entry stay.
                                        File file = new File(detail.getPath());
                                        // A file that is already missing counts as deleted, since
                                        // file.exists() is then false, so its row and entry are
                                        // removed.
                                        if (!file.delete() && file.exists()) {
                                            adapter.getSelectedItems().remove(detail);
                                            failed = true;
                                            continue;
                                        }
                                        // Delete from Provider
                                        if (detail.getId() != -1) {
                                            getContext().getContentResolver().delete(Uri.parse(detail.getUriString()), null, null);
                                        }
                                    }
                                    // Only items still selected are removed, which means only the
                                    // files that were actually deleted.
                                    adapter.removeSelected();
                                    updateEmptyState();
                                    // One toast covers any number of failed deletes.
                                    if (failed) Toaster.showShort(R.string.delete_failed);
                                    mode.finish();
                                }
                            })
                            .setNegativeButton(R.string.no, null)
                            .show();

                return true;
        }
        return false;
    }

    /**
     * Flips the item's selected state, then refreshes the count in the title.
     */
    private void toggleSelection(VideoDetail detail) {
        if (!adapter.isSelected(detail)) {
            adapter.setSelected(detail, true);
        } else {
            adapter.setSelected(detail, false);
        }
        updateTitle();
    }

    private void updateTitle() {
        // The title is the bare count, for example "3" when three videos are selected.
        actionMode.setTitle(String.valueOf(adapter.getSelectedItems().size()));
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing actionMode makes taps play videos again, and selectAll(false) drops the
        // selection so the next mode starts empty.
        actionMode = null;
        adapter.setSelectable(false);
        adapter.setShowMore(true);
        adapter.selectAll(false);
    }

    @Override
    public void onVideoAction(View view, final VideoDetail detail) {
        // A popup needs a Context, and its dialogs need an Activity.
        if (getContext() == null || getActivity() == null) return;

        PopupMenu popup = new PopupMenu(getContext(), view);
        popup.inflate(R.menu.popup_menu);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_detail:
                        // The size is read from the file each time; File.length() gives 0 for a
                        // file that is gone, so it then shows as zero bytes.
                        String detailMessage = getString(R.string.title) + ": " + detail.getTitle() + "\n"
                                + getString(R.string.resolution) + ": " + detail.getWidth() + "x" + detail.getHeight() + "\n"
                                + getString(R.string.size) + ": "
                                + android.text.format.Formatter.formatFileSize(getContext(),
                                new File(detail.getPath()).length()) + "\n"
                                + getString(R.string.path) + ": " + detail.getPath() + "\n";
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.detail)
                                .setMessage(detailMessage)
                                .setPositiveButton(R.string.ok, null)
                                .show();
                        return true;

                    case R.id.action_share:
                        WtfFileProvider.shareVideo(getContext(), detail);
                        return true;

                    case R.id.action_rename:
                        // The confirmed name is passed straight to renameVideo, which uses it as
                        // the new file's path and as the path to scan.
                        new RenameFileDialog(getActivity(), videoType)
                                .setFileName(detail.getTitle())
                                .allowSameName()
                                .setListener(new RenameFileDialog.OnNameConfirmedListener() {
                                    @Override
                                    public void onNameConfirmed(String newName) {
                                        renameVideo(detail, newName);
                                    }
                                })
                                .showDialog();
                        return true;

                    case R.id.action_delete:
                        new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.confirm)
                                .setMessage(R.string.msg_confirm_delete_item)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Same order as the bulk delete: file first, then the
                                        // MediaStore row when one exists. A file that stays keeps
                                        // its row and its entry.
                                        File file = new File(detail.getPath());
                                        if (!file.delete() && file.exists()) {
                                            Toaster.showShort(R.string.delete_failed);
                                            return;
                                        }
                                        // Delete from Provider
                                        if (detail.getId() != -1) {
                                            getContext().getContentResolver().delete(Uri.parse(detail.getUriString()), null, null);
                                        }
                                        // The row goes only after the file is gone, matching the
                                        // order used by the bulk delete.
                                        adapter.removeItem(detail);
                                        updateEmptyState();
                                    }
                                })
                                .setNegativeButton(R.string.no, null)
                                .show();
                        return true;
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Renames the file and removes the old MediaStore row. It then shows the progress bar, scans
     * the new path, adds a row if the scan gave none, and reloads the list on the handler's
     * thread.
     */
    private void renameVideo(final VideoDetail detail, final String newName) {
        final File oldFile = new File(detail.getPath());
        final File newFile = new File(newName);
        // If the rename fails, nothing else is changed and a toast is shown.
        if (!oldFile.renameTo(newFile)) {
            Toaster.showShort(R.string.save_failed);
            return;
        }
        // Delete element
        if (detail.getId() != -1 && getContext() != null) {
            getContext().getContentResolver().delete(Uri.parse(detail.getUriString()), null, null);
        }
        // Start animation
        progressBar.setVisibility(View.VISIBLE);
        rvMyVideoList.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        // Any load still running is cancelled so it cannot show the list from before the rename
        // while the scan runs.
        cancelLoading();
        // Scan new file
        MediaScannerConnection.scanFile(getContext(), new String[]{newName}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, final Uri uri) {
                        // A null uri means the scan produced no row, so one is inserted here by
                        // hand from the path.
                        if (uri == null && getContext() != null) {
                            // Add to provider
                            ContentValues values = new ContentValues(3);
                            // The title is the name between the last slash and the last dot, so
                            // "/sdcard/Movies/clip.mp4" gives "clip".
                            String title = path.substring(path.lastIndexOf("/") + 1,
                                    path.lastIndexOf("."));
                            values.put(MediaStore.Video.VideoColumns.TITLE, title);
                            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/*");
                            values.put(MediaStore.Video.VideoColumns.DATA, path);
                            getContext().getContentResolver().insert(
                                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values
                            );
                        }
                        // Reload data
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // onVideosLoaded hides the progress bar set above and restores
                                // list visibility; it needs the views, so a reload after
                                // onDestroyView is dropped and onStart loads anew.
                                if (getView() != null) startLoading();
                            }
                        });
                    }
                });
    }

    /**
     * Exactly one of the list and the empty text is visible, and search is offered only when there
     * are items.
     */
    private void updateEmptyState() {
        rvMyVideoList.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        tvEmpty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        if (searchMenuItem != null) {
            searchMenuItem.setVisible(!adapter.isEmpty());
        }
    }

    /**
     * Shows the progress bar before loading; renameVideo does the same steps itself and then calls
     * startLoading.
     */
    private void loadVideos() {
        progressBar.setVisibility(View.VISIBLE);
        rvMyVideoList.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.GONE);
        startLoading();
    }

    private void startLoading() {
        // Any earlier load is cancelled first, so two loaders never race to fill the adapter.
        cancelLoading();
        // Start
        loadTask = new FolderVideoLoader(videoType, this).execute();
    }

    private void cancelLoading() {
        if (loadTask != null) {
            // cancel(true) may interrupt the running task, and loadTask is cleared in either case.
            if (!loadTask.isCancelled()) loadTask.cancel(true);
            loadTask = null;
        }
    }

    @Override
    public void onDestroy() {
        // Releases the ad manager made in onCreate; it is null here when no Context was available
        // then.
        if (adManager != null) adManager.destroy();
        super.onDestroy();
    }

    /**
     * The host activity must implement this; startSupportActionMode returns the mode that becomes
     * actionMode.
     */
    public interface Callback {
        void onSearchOpened();

        void onSearchClosed();

        ActionMode startSupportActionMode(ActionMode.Callback callback);
    }
}
