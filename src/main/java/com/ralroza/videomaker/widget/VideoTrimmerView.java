/*
 * A compound view that plays a video and lets the user pick a start and end time with a two-thumb
 * range bar over a timeline. setVideoURI or setVideoPath loads both the VideoView and the
 * TimeLineView. onPrepared then fits the video to its container, reads the duration, wires the
 * timeline's seek handling and sets the first range. Range-bar moves turn percent values into
 * millisecond start and end positions. While playing, PlaybackHandler polls every 10 ms and feeds
 * the position to the progress listeners; the first listener stops and rewinds at endPosition.
 * Audio focus is requested on each play, and losing it pauses playback.
 */
package com.ralroza.videomaker.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.util.TimeFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoTrimmerView extends RelativeLayout implements
        AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnPreparedListener {
    /**
     * The handler holds this view only through a WeakReference, and handleMessage returns early
     * once the view has been collected.
     */
    private final PlaybackHandler handler = new PlaybackHandler(this);
    private AudioManager audioManager;
    private OnVideoListener onVideoListener;
    private RelativeLayout surfaceContainer;
    private VideoView videoView;
    private ImageView playIcon;
    private View videoInfoContainer;
    private RelativeLayout playPauseLayout;
    private TextView selectionTimeText;
    private TextView maxTimeText;
    private TextView currentTimeText;
    private RangeSeekBarView rangeSeekBar;
    private TimeLineView timeLineView;
    private ProgressBarView progressBarView;
    /**
     * Order matters: index 0 is this view's own position callback and index 1 is progressBarView,
     * which notifyProgress(false) addresses directly.
     */
    private List<OnProgressListener> progressListeners;
    /**
     * All values are milliseconds. A maxDuration of 0 means no limit, and getMaxDuration then
     * falls back to duration.
     */
    private int startPosition, endPosition, duration, maxDuration;

    public VideoTrimmerView(Context context) {
        this(context, null);
    }

    public VideoTrimmerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimmerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_time_line, this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        progressBarView = findViewById(R.id.timeVideoView);
        rangeSeekBar = findViewById(R.id.timeLineBar);
        surfaceContainer = findViewById(R.id.layout_surface_view);
        videoView = findViewById(R.id.video_loader);
        playIcon = findViewById(R.id.icon_video_play);
        videoInfoContainer = findViewById(R.id.timeText);
        selectionTimeText = findViewById(R.id.textTimeSelection);
        maxTimeText = findViewById(R.id.textMaxTime);
        currentTimeText = findViewById(R.id.textCurrentTime);
        timeLineView = findViewById(R.id.timeLineView);
        playPauseLayout = findViewById(R.id.rl_play_pause);
        setupListeners();
        // Must run after the range bar is found, because the margins come from its first thumb's
        // width.
        adjustMargins();
    }

    private void setupListeners() {
        progressListeners = new ArrayList<>();
        progressListeners.add(new OnProgressListener() {
            @Override
            public void onProgress(int position, int duration, float percent) {
                VideoTrimmerView.this.onPositionChanged(position);
            }
        });
        progressListeners.add(progressBarView);

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (onVideoListener != null) {
                    onVideoListener.onVideoError(what, extra);
                }
                // Returning true marks the error as handled, so VideoView neither shows its own
                // error dialog nor calls the completion listener.
                return true;
            }
        });

        playPauseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    playIcon.setVisibility(View.VISIBLE);
                    handler.removeMessages(PlaybackHandler.SHOW_PROGRESS);
                    videoView.pause();
                } else {
                    playIcon.setVisibility(View.GONE);

                    // The message is handled only after this click handler returns, so start() has
                    // already run when the handler checks isPlaying to decide whether to keep
                    // polling.
                    handler.sendEmptyMessage(PlaybackHandler.SHOW_PROGRESS);

                    audioManager.requestAudioFocus(VideoTrimmerView.this, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN);

                    videoView.start();
                }
            }
        });

        rangeSeekBar.addListener(new RangeSeekBarView.OnRangeSeekListener() {
            @Override
            public void onThumbValueChanged(RangeSeekBarView rangeSeekBarView
                    , int thumbIndex, float thumbValue) {

                // thumbValue is a percent of the duration. For example, a duration of 60,000 ms
                // and a value of 25 give 15,000 ms.
                switch (thumbIndex) {
                    case 0: {
                        startPosition = (int) (duration * thumbValue / 100.0f);
                        break;
                    }
                    case 1: {
                        endPosition = (int) (duration * thumbValue / 100.0f);
                        break;
                    }
                }

                updateSelectionText();

                // Whichever thumb moved, playback seeks to the start, so the preview shows the
                // first frame of the selection.
                videoView.seekTo(startPosition);

                currentTimeText.setText(TimeFormatter.formatDuration(videoView.getCurrentPosition()));

                timeLineView.setProgress(videoView.getCurrentPosition());
            }

            @Override
            public void onThumbInitialized(RangeSeekBarView seekBar, int thumbIndex, float thumbValue) {
            }

            @Override
            public void onThumbPressed(RangeSeekBarView seekBar, int thumbIndex, float thumbValue) {
                videoView.pause();
                playIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onThumbReleased(RangeSeekBarView seekBar, int thumbIndex, float thumbValue) {
                // Releasing a thumb stops polling but does not resume playback; the user must tap
                // play.
                handler.removeMessages(PlaybackHandler.SHOW_PROGRESS);
                currentTimeText.setText(TimeFormatter.formatDuration(videoView.getCurrentPosition()));
                timeLineView.setProgress(videoView.getCurrentPosition());
            }
        });

        rangeSeekBar.addListener(progressBarView);

        videoView.setOnPreparedListener(this);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playIcon.setVisibility(View.VISIBLE);
                videoView.seekTo(startPosition);
            }
        });
    }

    private void adjustMargins() {
        // The timeline and progress bar get left and right margins equal to the left handle's
        // bitmap width.
        int thumbsWidth = rangeSeekBar.getThumbs().get(0).getWidth();
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) timeLineView.getLayoutParams();
        layoutParams.setMargins(thumbsWidth, 0, thumbsWidth, 0);
        timeLineView.setLayoutParams(layoutParams);

        layoutParams = (LayoutParams) progressBarView.getLayoutParams();
        layoutParams.setMargins(thumbsWidth, 0, thumbsWidth, 0);
        progressBarView.setLayoutParams(layoutParams);
    }

    public int getStartPosition() {
        return startPosition;
    }

    public int getEndPosition() {
        return endPosition;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        float videoWidth = mp.getVideoWidth();
        float videoHeight = mp.getVideoHeight();
        // Aspect fit. For example, a 1920x1080 video (1.78) in a 1080x1200 container (0.9) is
        // wider, so it becomes 1080 wide and 607 high. A taller video is fitted to the container's
        // height instead.
        float videoProportion = videoWidth / videoHeight;

        int screenWidth = surfaceContainer.getWidth();
        int screenHeight = surfaceContainer.getHeight();
        float screenProportion = (float) screenWidth / screenHeight;

        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();

        if (videoProportion > screenProportion) {
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth / videoProportion);
        } else {
            layoutParams.width = (int) (videoProportion * screenHeight);
            layoutParams.height = screenHeight;
        }
        videoView.setLayoutParams(layoutParams);

        playIcon.setVisibility(View.VISIBLE);

        // The duration is known only from here on, so range-bar values converted earlier multiply
        // by 0.
        duration = videoView.getDuration();
        timeLineView.setMax(duration);
        timeLineView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Seeks are clamped to the selection. With start 10,000 and end 20,000,
                    // dragging to 25,000 seeks to 20,000 and snaps the timeline back.
                    int position = progress < startPosition ? startPosition :
                            progress > endPosition ? endPosition : progress;
                    videoView.seekTo(position);
                    currentTimeText.setText(TimeFormatter.formatDuration(position));
                    if (position != progress) {
                        timeLineView.setProgress(position);
                    }
                    // Only the progress bar (index 1) is told; the end-of-range check at index 0
                    // is skipped while scrubbing.
                    notifyProgress(false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeMessages(PlaybackHandler.SHOW_PROGRESS);
                videoView.pause();
                playIcon.setVisibility(View.VISIBLE);
                notifyProgress(false);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                progress = progress < startPosition ? startPosition :
                        progress > endPosition ? endPosition : progress;
                videoView.seekTo(progress);
                timeLineView.setProgress(progress);
                notifyProgress(false);

                playIcon.setVisibility(View.GONE);

                // Releasing the timeline resumes playback from the clamped position and restarts
                // polling.
                handler.sendEmptyMessage(PlaybackHandler.SHOW_PROGRESS);

                audioManager.requestAudioFocus(VideoTrimmerView.this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);

                videoView.start();
            }
        });

        // Runs only now because the window is computed from the duration.
        resetRange();

        updateSelectionText();

        maxTimeText.setText(TimeFormatter.formatDuration(duration));

        if (onVideoListener != null) {
            onVideoListener.onVideoReady();
        }
    }

    private void resetRange() {
        if (duration >= getMaxDuration()) {
            // Centers a window of the max length. For example, a duration of 60,000 and a max of
            // 15,000 give start 22,500 and end 37,500, with thumbs at 37 and 62 after integer
            // division. With no max set, getMaxDuration equals the duration, so this branch gives
            // start 0 and end about the duration.
            startPosition = duration / 2 - getMaxDuration() / 2;
            endPosition = duration / 2 + getMaxDuration() / 2;
            rangeSeekBar.setThumbValue(0, startPosition * 100 / duration);
            rangeSeekBar.setThumbValue(1, endPosition * 100 / duration);
        } else {
            // A video shorter than the max is selected whole, and the thumbs are left where they
            // are.
            startPosition = 0;
            endPosition = duration;
        }
        videoView.seekTo(startPosition);
        rangeSeekBar.updateThumbGap();
    }

    private void updateSelectionText() {
        selectionTimeText.setText(String.format(Locale.getDefault(), "%s - %s",
                TimeFormatter.formatDuration(startPosition),
                TimeFormatter.formatDuration(endPosition)));
    }

    private void notifyProgress(boolean forAll) {
        // Returns before onPrepared sets the duration, which avoids dividing by zero.
        if (duration == 0) return;

        int position = videoView.getCurrentPosition();
        if (forAll) {
            for (OnProgressListener listener : progressListeners) {
                // The percent is computed in int before widening to float. For example, 1,234 of
                // 60,000 gives 2.0, not 2.06.
                listener.onProgress(position, duration, position * 100 / duration);
            }
        } else {
            progressListeners.get(1).onProgress(position, duration, position * 100 / duration);
        }
    }

    private void onPositionChanged(int position) {
        if (videoView == null) return;
        currentTimeText.setText(TimeFormatter.formatDuration(position));
        // Reaching the end stops polling, pauses and rewinds to the start, so playback never runs
        // past the selection.
        if (position >= endPosition) {
            handler.removeMessages(PlaybackHandler.SHOW_PROGRESS);
            videoView.pause();
            videoView.seekTo(startPosition);
            playIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setVideoInformationVisibility(boolean visible) {
        videoInfoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnVideoListener(OnVideoListener onVideoListener) {
        this.onVideoListener = onVideoListener;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getMaxDuration() {
        return maxDuration == 0 ? duration : maxDuration;
    }

    public void setVideoURI(Uri videoURI) {
        videoView.setVideoURI(videoURI);
        videoView.requestFocus();
        timeLineView.setVideo(videoURI);
    }

    public void setVideoPath(String videoPath) {
        videoView.setVideoPath(videoPath);
        videoView.requestFocus();
        timeLineView.setVideo(videoPath);
    }

    public void pause() {
        if (videoView.isPlaying()) {
            playIcon.setVisibility(View.VISIBLE);
            handler.removeMessages(PlaybackHandler.SHOW_PROGRESS);
            videoView.pause();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Every loss constant, including transient and can-duck losses, is negative and every gain
        // is positive, so any loss pauses.
        if (focusChange <= 0) {
            pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Releases the focus that each play request took.
        audioManager.abandonAudioFocus(this);
        super.onDetachedFromWindow();
    }

    private static class PlaybackHandler extends Handler {
        private static final int SHOW_PROGRESS = 2;
        @NonNull
        private final WeakReference<VideoTrimmerView> viewRef;

        PlaybackHandler(VideoTrimmerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoTrimmerView view = viewRef.get();
            if (view == null || view.videoView == null) {
                return;
            }

            // Keeps polling the playback position while the video is playing
            view.notifyProgress(true);
            if (view.videoView.isPlaying()) {
                // Polling continues every 10 ms only while the video plays and ends on its own
                // after a pause.
                sendEmptyMessageDelayed(SHOW_PROGRESS, 10);
            }
        }
    }

    public interface OnVideoListener {
        void onVideoReady();

        void onVideoError(int what, int extra);
    }

    public interface OnProgressListener {
        /**
         * percent is in the range 0 to 100, with any fraction dropped when it is computed.
         */
        void onProgress(int position, int duration, float percent);
    }
}
