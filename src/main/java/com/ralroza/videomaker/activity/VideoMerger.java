/*
 * Shows the video clips passed in through the intent as a two-column grid that the user can
 * reorder by long-press drag, and on save asks for a file name and joins the clips in grid order
 * into one file with ffmpeg. Clips whose names contain an apostrophe are renamed for the run, and
 * renamedFiles holds those pairs until restoreRenamedFiles puts them back. When every clip has the
 * same width and height, the clips are joined from a list file without re-encoding. Otherwise each
 * clip is scaled and padded to a shared size and re-encoded. After success the media scanner is
 * told of the output, and then the activity moves on to MyVideo.
 */
package com.ralroza.videomaker.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;

import com.ralroza.firebase.ads.AdManager;
import com.ralroza.videomaker.R;
import com.ralroza.videomaker.listener.ItemMoveListener;
import com.ralroza.videomaker.listener.VideoClickListener;
import com.ralroza.videomaker.listener.VideoTouchCallback;
import com.ralroza.videomaker.util.TimeFormatter;
import com.ralroza.videomaker.util.Toaster;
import com.ralroza.videomaker.ffmpeg.FFmpegCallback;
import com.ralroza.videomaker.ffmpeg.FFmpegCommandBuilder;
import com.ralroza.videomaker.ffmpeg.FFmpegInitializer;
import com.ralroza.videomaker.ffmpeg.FFmpegProgressParser;
import com.ralroza.videomaker.model.VideoDetail;
import com.ralroza.videomaker.provider.WtfFileProvider;
import com.ralroza.videomaker.receiver.WakeLockReceiver;
import com.ralroza.videomaker.widget.ProgressDialogHelper;
import com.ralroza.videomaker.widget.RenameFileDialog;
import com.ralroza.videomaker.widget.VideoDragDropAdapter;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoMerger extends ToolbarActivity implements ItemMoveListener,
        VideoClickListener, VideoDragDropAdapter.OnStartDragListener {
    /**
     * Assigned by VideoMerger_ViewBinding, which writes the field directly, so it cannot be
     * private.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    private ItemTouchHelper itemTouchHelper;
    private VideoDragDropAdapter adapter;
    private AdManager adManager;
    private ProgressDialogHelper progressDialog;
    /**
     * Registered only while the progress dialog is showing and unregistered when it is dismissed.
     */
    private WakeLockReceiver wakeLockReceiver = new WakeLockReceiver();
    /**
     * Maps each temporary path to the clip's original path, so the rename can be undone after the
     * merge.
     */
    private HashMap<String, String> renamedFiles = new HashMap<>();
    /**
     * Created with the activity, so runnables posted from the scanner callback run on the
     * activity's thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_merger);
        adManager = new AdManager(this);
        ArrayList<VideoDetail> list = getIntent().getParcelableArrayListExtra(
                "extra_video_detail_list");
        adapter = new VideoDragDropAdapter(list);
        adapter.setOnItemClickListener(this);
        adapter.setOnStartDragListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setHasFixedSize(true);
        VideoTouchCallback callback = new VideoTouchCallback(this);
        // Swiping is off, which is why onItemSwiped does nothing; clips can only be reordered by
        // dragging.
        callback.setSwipeEnabled(false);
        callback.setLongPressDragEnabled(true);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onItemSwiped(int position) {
    }

    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        // The adapter's order after the move is the order in which mergeVideos joins the clips.
        adapter.moveItem(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onVideoClick(View view, final VideoDetail video) {
        // The clip opens only after the interstitial closes, whether or not it was cancelled.
        adManager.showInterstitial(new AdManager.AdCallback() {
            @Override
            public void onAdClosed(boolean cancelled) {
                WtfFileProvider.viewVideo(VideoMerger.this, video);
            }
        });
    }

    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            RenameFileDialog renameFileDialog = new RenameFileDialog(this, 1);
            // The quoted literals make the default name "Video " followed by the date, a hyphen
            // and the time.
            renameFileDialog.setFileName(TimeFormatter.formatDate("'Video 'yyyyMMdd'-'HHmmss"));
            renameFileDialog.setListener(new RenameFileDialog.OnNameConfirmedListener() {
                @Override
                public void onNameConfirmed(String name) {
                    // The confirmed name is used as the output path both by mergeVideos and by the
                    // media scanner.
                    mergeVideos(name);
                }
            });
            renameFileDialog.showDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and starts the ffmpeg merge, and sets up the dialog whose dismissal undoes the
     * temporary renames and deletes the list file.
     */
    private void mergeVideos(final String name) {
        final File output = new File(name);
        final File myList = new File(getCacheDir(), "mylist.txt");

        // Undoes renames left over from an earlier attempt, so the loop starts from the original
        // paths.
        restoreRenamedFiles();
        // Summed in the same unit that FFmpegProgressParser reports, because it becomes the
        // dialog's maximum.
        long totalDuration = 0;
        for (VideoDetail video : adapter.getItems()) {
            totalDuration += video.getDuration();
            File oldFile = new File(video.getPath());
            // ffmpeg's concat list quotes paths with ', so such files get a temporary name
            if (video.getName().contains("'")) {
                // If base B is taken, B1, B2, ... are tried in turn, and the first free one gets
                // ".mp4" appended. The clip's own folder is listed anew for each clip, so a name
                // that an earlier clip has just taken counts too; names match case-insensitively.
                File[] files = oldFile.getParentFile().listFiles();
                String baseName = "" + System.currentTimeMillis();
                String newName = baseName;
                int count = 1;
                while (!isNameAvailable(files, newName)) {
                    newName = baseName + count;
                    count++;
                }
                // The base is made of digits only, so this always appends ".mp4"; e.g. base "1000"
                // with "1000.mp4" taken tries "10001" next and may end as "10001.mp4".
                if (!newName.endsWith(".mp4")) {
                    newName += ".mp4";
                }
                File newFile = new File(oldFile.getParent(), newName);
                // If the rename fails, the clip keeps its apostrophe path and is listed as it is.
                if (oldFile.renameTo(newFile)) {
                    renamedFiles.put(newFile.getPath(), oldFile.getPath());
                    video.setPath(newFile.getPath());
                }
            }
        }
        // Nothing will be dismissed on this path, so the renames must be undone here before
        // returning.
        if (totalDuration < 5000) {
            restoreRenamedFiles();
            Toaster.showLong(R.string.too_small_error);
            return;
        }
        // Width and height are raised separately, so clips of 1280x720 and 720x1280 give a
        // 1280x1280 frame.
        int maxWidth = adapter.getItem(0).getWidth();
        int maxHeight = adapter.getItem(0).getHeight();
        PrintWriter writer = null;
        try {
            // Deleting and recreating gives an empty file, so entries from a previous run do not
            // remain.
            myList.delete();
            myList.createNewFile();
            writer = new PrintWriter(myList);
            writer.println();
            for (VideoDetail video : adapter.getItems()) {
                // Each path is wrapped in single quotes, which is why names with an apostrophe
                // were renamed above.
                writer.println("file '" + video.getPath() + "'");
                if (video.getWidth() > maxWidth) maxWidth = video.getWidth();
                if (video.getHeight() > maxHeight) maxHeight = video.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
        // Drops any earlier dialog so that only one set of listeners is active.
        dismissProgressDialog();
        progressDialog = new ProgressDialogHelper(this);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        // Back cannot cancel the dialog, but cancel() from onFailure or dismissProgressDialog
        // still runs the listener below, which stops ffmpeg and deletes the partial output.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                FFmpegInitializer.cancel();
                output.delete();
            }
        });
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The screen and wake lock are held only from the moment the dialog appears.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                wakeLockReceiver.register(VideoMerger.this);
            }
        });
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A Dialog's cancel also dismisses it, so this cleanup runs after success, failure
                // and onDestroy alike.
                restoreRenamedFiles();
                myList.delete();
                wakeLockReceiver.unregister(VideoMerger.this);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
        progressDialog.setMax((int) totalDuration);
        FFmpegCommandBuilder builder = new FFmpegCommandBuilder();
        // -y lets ffmpeg overwrite an existing file at the output path.
        builder.add("-y");
        if (hasSameResolution(adapter.getItems())) {
            // The concat demuxer with stream copy joins the files without re-encoding; "-safe 0"
            // allows the absolute paths in the list.
            builder.add("-f").add("concat")
                    .add("-safe").add("0")
                    .add("-i").add(myList.getPath())
                    .add("-c").add("copy");
        } else {
            // Input index i matches the clip's position, and the filter labels below rely on that
            // order.
            for (VideoDetail video : adapter.getItems()) {
                builder.add("-i").add(video.getPath());
            }
            StringBuilder filterComplex = new StringBuilder();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Each clip is fitted inside the shared frame and centred; e.g. 1280x720 in
                // 1280x1280 stays 1280x720 and gets (1280-720)/2 = 280 pixels of padding above and
                // below.
                filterComplex.append("[").append(i).append(":v]")
                        .append("scale=").append(maxWidth).append(":").append(maxHeight)
                        .append(":force_original_aspect_ratio=decrease,")
                        .append("pad=").append(maxWidth).append(":").append(maxHeight)
                        .append(":(ow-iw)/2:(oh-ih)/2[outv").append(i).append("];");
            }
            // The padded streams are fed to a video-only concat in clip order.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                filterComplex.append("[outv").append(i).append("]");
            }
            filterComplex.append("concat=n=").append(adapter.getItemCount())
                    .append(":v=1:a=0[outv];");
            // One audio stream is taken from each input, so the graph expects every clip to have
            // audio.
            for (int i = 0; i < adapter.getItemCount(); i++) {
                filterComplex.append("[").append(i).append(":a]");
            }
            filterComplex.append("concat=n=").append(adapter.getItemCount())
                    .append(":v=0:a=1[outa]");
            // Both concat outputs are mapped and re-encoded: H.264 at CRF 18 with the fastest
            // preset, and AAC at 128k.
            builder.add("-filter_complex").add(filterComplex.toString())
                    .add("-map").add("[outv]")
                    .add("-map").add("[outa]")
                    .add("-c:v").add("libx264")
                    .add("-crf").add("18")
                    .add("-preset").add("ultrafast")
                    .add("-c:a").add("aac")
                    .add("-b:a").add("128k");
        }
        // ffmpeg treats the last argument as the output file.
        String[] command = builder.add(output.getPath()).build();
        FFmpegInitializer.execute(command, new FFmpegCallback() {
            @Override
            public void onStart() {
                // Showing the dialog here triggers the onShow listener, which takes the wake lock.
                if (progressDialog != null) {
                    progressDialog.show();
                }
            }

            @Override
            public void onProgress(String progress) {
                if (progressDialog != null) {
                    int time = FFmpegProgressParser.parseProgress(progress);
                    // Lines that yield no positive time leave the progress bar as it is.
                    if (time > 0) {
                        progressDialog.setProgress(time);
                    }
                }
            }

            @Override
            public void onSuccess(String output) {
                // The dialog stays open until the scan completes and the posted runnable dismisses
                // it.
                notifyMediaScanner(name);
            }

            @Override
            public void onFailure(String output) {
                // Cancelling runs the cancel listener, which deletes the output; the dismiss
                // listener that follows undoes the renames.
                Toaster.showShort(R.string.save_failed);
                if (progressDialog != null) {
                    progressDialog.cancel();
                }
            }
        });
    }

    /**
     * Renames each temporarily renamed video back, and points its list entry at it again.
     */
    private void restoreRenamedFiles() {
        // If a rename back fails, that clip keeps its temporary path, but the map is still
        // cleared.
        if (!renamedFiles.isEmpty()) {
            for (String toPath : renamedFiles.keySet()) {
                String fromPath = renamedFiles.get(toPath);
                File newFile = new File(toPath);
                File oldFile = new File(fromPath);
                if (newFile.renameTo(oldFile)) {
                    for (VideoDetail video : adapter.getItems()) {
                        if (toPath.equals(video.getPath())) video.setPath(fromPath);
                    }
                }
            }
            renamedFiles.clear();
        }
    }

    /**
     * Compares names case-insensitively, adding ".mp4" to the candidate when it lacks it; a null
     * array, e.g. from an unreadable folder, counts every name as free.
     */
    private boolean isNameAvailable(File[] files, String name) {
        if (files != null)
            for (File file : files) {
                if (name.endsWith(".mp4")) {
                    if (file.getName().equalsIgnoreCase(name)) {
                        return false;
                    }
                } else {
                    if (file.getName().equalsIgnoreCase(name + ".mp4")) {
                        return false;
                    }
                }
            }
        return true;
    }

    /**
     * Compares every clip with the first one, so a list of one clip counts as having the same
     * resolution.
     */
    private boolean hasSameResolution(@NonNull List<VideoDetail> videos) {
        int width = videos.get(0).getWidth();
        int height = videos.get(0).getHeight();
        for (int i = 1; i < videos.size(); i++) {
            if (videos.get(i).getWidth() != width
                    || videos.get(i).getHeight() != height) {
                return false;
            }
        }
        return true;
    }

    /**
     * Notify media scanner that new video created to show in gallery
     *
     * @param output full output path
     */
    private void notifyMediaScanner(String output) {
        // Passing a null MIME type leaves it to the scanner to work out the type.
        MediaScannerConnection.scanFile(this, new String[]{output}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(final String path, Uri uri) {
                        // A null uri means the file was not added, so a row is inserted by hand;
                        // the title is the text between the last "/" and the last ".", e.g.
                        // "/a/Video x.mp4" gives "Video x".
                        if (uri == null) {
                            ContentValues values = new ContentValues(3);
                            values.put(MediaStore.Video.Media.TITLE,
                                    path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
                            values.put(MediaStore.Video.Media.MIME_TYPE, "video/*");
                            values.put(MediaStore.Video.Media.DATA, path);
                            getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The scan callback may run on another thread, so the UI work is posted to
                        // the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                Toaster.showShort(R.string.save_success_message);
                                adManager.showInterstitial(new AdManager.AdCallback() {
                                    @Override
                                    public void onAdClosed(boolean cancelled) {
                                        // Opens MyVideo on tab 1 and closes this screen only after
                                        // the ad has gone.
                                        startActivity(new Intent(getApplicationContext(), MyVideo.class)
                                                .putExtra("extra_current_tab", 1));
                                        finish();
                                    }
                                });
                            }
                        });
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancels a showing dialog, which stops ffmpeg, deletes the partial output and restores
        // the renamed files.
        dismissProgressDialog();
        adManager.destroy();
        super.onDestroy();
    }

    /**
     * Cancels only a dialog that is showing, then clears the field so that later ffmpeg callbacks
     * skip their dialog updates.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            progressDialog = null;
        }
    }
}
