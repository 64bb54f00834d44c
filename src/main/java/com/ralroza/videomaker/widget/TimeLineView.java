/*
 * Seek bar whose background is a strip of frames sampled from the video given to setVideo. When
 * the width changes, extractFrames runs through TaskScheduler: it reads the duration and size with
 * MediaMetadataRetriever and fixes the frame width from frameHeight and the video's aspect ratio.
 * It then takes enough evenly spaced frames to cover the view width. The finished set is posted
 * through DelayedPoster, which swaps it into frames and invalidates. onDraw lays the bitmaps left
 * to right and uses normal seek bar drawing until frames exist. setVideo must come before the
 * width change, since only onSizeChanged starts extraction.
 */
package com.ralroza.videomaker.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.LongSparseArray;

import com.ralroza.videomaker.R;
import com.ralroza.videomaker.util.DelayedPoster;
import com.ralroza.videomaker.util.TaskScheduler;

@SuppressWarnings("ALL")
public class TimeLineView extends AppCompatSeekBar {
    /**
     * Null until the first extraction finishes; keys 0 to n-1 give the drawing order.
     */
    private LongSparseArray<Bitmap> frames = null;
    /**
     * Only one source is held at a time, because each setVideo overload clears the other.
     */
    private Uri videoUri;
    private String videoPath;
    private int frameHeight;

    public TimeLineView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFrameHeight();
    }

    private void initFrameHeight() {
        frameHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure is not called; the height is padding plus frameHeight, whatever size the
        // seek bar itself would ask for.
        int viewWidth = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        int viewHeight = resolveSizeAndState(getPaddingBottom() + getPaddingTop() + frameHeight, heightMeasureSpec, 1);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Extraction reruns only when the width changes; a change in height alone keeps the
        // current frames.
        if (width != oldWidth) extractFrames(width);
    }

    private void extractFrames(final int viewWidth) {
        TaskScheduler.submit(new TaskScheduler.Task("", 0, "") {
            @Override
            public void execute() {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    LongSparseArray<Bitmap> newFrames = new LongSparseArray<>();
                    // A Uri source takes precedence over a path.
                    if (videoUri != null) {
                        retriever.setDataSource(getContext(), videoUri);
                    } else if (videoPath != null) {
                        retriever.setDataSource(videoPath);
                    }
                    // Duration is reported in milliseconds; frames are requested in microseconds
                    long videoLengthInUs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
                    int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    // Keeps the video's aspect ratio: frameHeight 60 and a 1280x720 video give 60
                    // * 1280 / 720 = 106.
                    int frameWidth = (frameHeight * videoWidth) / videoHeight;
                    // Rounded up so the frames reach the right edge: width 500 with frameWidth 106
                    // gives ceil(4.72) = 5 frames.
                    int numThumbs = (int) Math.ceil(((float) viewWidth) / frameWidth);

                    // Example: a 10 s video is 10,000,000 µs, and five frames give an interval of
                    // 2,000,000 µs.
                    long interval = videoLengthInUs / numThumbs;
                    for (int i = 0; i < numThumbs; ++i) {
                        // The first frame is taken at half an interval rather than at 0, the rest
                        // at i times the interval, each snapped to the nearest sync frame.
                        Bitmap bitmap = retriever.getFrameAtTime(i == 0 ? (long) (0.5 * interval) : i * interval, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        try {
                            // If scaling throws, the unscaled frame is kept.
                            bitmap = Bitmap.createScaledBitmap(bitmap, frameWidth, frameHeight, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        newFrames.put(i, bitmap);
                    }

                    showFrames(newFrames);
                } catch (Throwable t) {
                    // Failures go to the default uncaught-exception handler instead of being
                    // thrown on the worker.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
                } finally {
                    // Released on failure too.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void showFrames(final LongSparseArray<Bitmap> newFrames) {
        DelayedPoster.post("", new Runnable() {
            @Override
            public void run() {
                // The set is replaced as a whole, so onDraw never sees a half-filled one.
                frames = newFrames;
                invalidate();
            }
        }, 0);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        if (frames != null) {
            canvas.save();

            int offsetX = 0;
            int size = frames.size();
            for (int i = 0; i < size; i++) {
                // Missing entries are skipped without leaving a gap.
                Bitmap bitmap = frames.get(i);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, offsetX, 0f, null);
                    offsetX += bitmap.getWidth();
                }
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public void setVideo(@NonNull Uri videoUri) {
        this.videoUri = videoUri;
        this.videoPath = null;
    }

    public void setVideo(@NonNull String videoPath) {
        this.videoPath = videoPath;
        this.videoUri = null;
    }
}
