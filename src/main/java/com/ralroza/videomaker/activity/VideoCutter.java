/*
 * Plays the chosen video in a trimmer and asks for an output name on Save. It then runs ffmpeg to
 * re-encode the selected range into that file while a progress dialog tracks it. The dialog's
 * cancel listener stops ffmpeg and deletes the output; a failed run calls cancel(), and so does
 * onDestroy while the dialog shows. A successful run scans the file into the media library and
 * opens My videos on its Cut tab.
 */
package com.ralroza.videomaker.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.ffmpeg.FFmpegCallback;
import com.ralroza.videomaker.ffmpeg.FFmpegCommandBuilder;
import com.ralroza.videomaker.ffmpeg.FFmpegInitializer;
import com.ralroza.videomaker.ffmpeg.FFmpegProgressParser;
import com.ralroza.videomaker.model.VideoDetail;
import com.ralroza.videomaker.util.Toaster;
import com.ralroza.videomaker.widget.ProgressDialogHelper;
import com.ralroza.videomaker.widget.RenameFileDialog;
import com.ralroza.videomaker.widget.VideoTrimmerView;

import java.io.File;

/**
 * Screen for cutting the video passed in the intent extra "extra_video_detail": the range chosen
 * on the trimmer is saved into the Cut folder.
 */
public class VideoCutter extends ToolbarActivity implements VideoTrimmerView.OnVideoListener {
    @BindView(R.id.video_trimmer)
    VideoTrimmerView videoTrimmerView;
    private VideoDetail video;
    private ProgressDialogHelper progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cutter);
        video = getIntent().getParcelableExtra("extra_video_detail");
        videoTrimmerView.setOnVideoListener(this);
        // Errors from loading the path come back through onVideoError, which closes the screen.
        videoTrimmerView.setVideoPath(video.getPath());
    }

    @Override
    public void onVideoReady() {
    }

    @Override
    public void onVideoError(int what, int extra) {
        Toaster.showShort(R.string.video_error);
        finish();
    }

    @Override
    protected void onPause() {
        videoTrimmerView.pause();
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            // The dialog starts from the video's title; only onNameConfirmed starts a cut.
            new RenameFileDialog(this, 0)
                    .setFileName(video.getTitle())
                    .setListener(new RenameFileDialog.OnNameConfirmedListener() {
                        @Override
                        public void onNameConfirmed(String name) {
                            cutVideo(name);
                        }
                    })
                    .showDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cuts getStartPosition()..getEndPosition() of the video into name, the full output path.
     */
    private void cutVideo(final String name) {
        final File output = new File(name);
        int start = videoTrimmerView.getStartPosition();
        // Both positions are in milliseconds: start 1500 and end 5500 give length 4000, sent below
        // as -ss 1.5 and -t 4.0.
        int length = videoTrimmerView.getEndPosition() - start;
        progressDialog = new ProgressDialogHelper(this);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        // cancel() is called only from onFailure and onDestroy below, and each call runs the
        // listener set next.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Stops the running ffmpeg and removes the partly written file; after a failure it
                // removes whatever ffmpeg left.
                FFmpegInitializer.cancel();
                output.delete();
            }
        });
        // Max is the cut length in milliseconds, the unit parseProgress returns, so time= values
        // fill the bar.
        progressDialog.setMax(length);
        // -y overwrites an existing file of that name. -ss before -i seeks the input, so output
        // time starts at 0 and progress runs from 0 to length. libx264 with the ultrafast preset
        // favours speed over file size.
        String[] command = new FFmpegCommandBuilder()
                .add("-y")
                .add("-ss").add(String.valueOf(start / 1000f))
                .add("-i").add(video.getPath())
                .add("-t").add(String.valueOf(length / 1000f))
                .add("-c:v").add("libx264")
                .add("-preset").add("ultrafast")
                .add("-c:a").add("aac")
                .add(output.getPath())
                .build();
        FFmpegInitializer.execute(command, new FFmpegCallback() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onProgress(String line) {
                int time = FFmpegProgressParser.parseProgress(line);
                // Lines without time= give 0 and are skipped, as is a negative time.
                if (time > 0) {
                    progressDialog.setProgress(time);
                }
            }

            @Override
            public void onSuccess(String log) {
                progressDialog.dismiss();
                // Registers the new file with the media library so it shows up in media queries.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{name}, null, null);
                Toaster.showShort(R.string.save_success_message);
                // Tab 0 is the Cut page.
                startActivity(new Intent(getApplicationContext(), MyVideo.class)
                        .putExtra("extra_current_tab", 0));
                finish();
            }

            @Override
            public void onFailure(String log) {
                Toaster.showShort(R.string.save_failed);
                // cancel() rather than dismiss(), so the cancel listener deletes the failed
                // output.
                progressDialog.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // cancel() stops a running cut and deletes its partial output
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        super.onDestroy();
    }
}
