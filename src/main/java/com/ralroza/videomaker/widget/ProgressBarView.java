/*
 * Draws two strips of lineHeight: a background strip spanning the range chosen on a
 * RangeSeekBarView, and a progress strip for the playback position reported through
 * VideoTrimmerView.OnProgressListener. Each thumb callback (initialized, changed, pressed,
 * released) moves one edge of the range strip to the thumb's 0 to 100 value scaled to the view
 * width. It then resets the progress strip to empty. onProgress rebuilds the progress strip from
 * the range's left edge to the reported value and invalidates. viewWidth is only set in onMeasure,
 * so values that arrive before measuring scale against a width of zero.
 */
package com.ralroza.videomaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralroza.videomaker.R;

public class ProgressBarView extends View implements RangeSeekBarView.OnRangeSeekListener, VideoTrimmerView.OnProgressListener {
    private final Paint backgroundPaint = new Paint();
    private final Paint progressPaint = new Paint();
    /**
     * Strip height in pixels, read from resources; it is also the measured content height.
     */
    private int lineHeight;
    /**
     * Background strip; null until the first thumb callback, and onDraw skips it while null.
     */
    private Rect rangeRect;
    /**
     * Null until the first onProgress call; onDraw skips it until then.
     */
    private Rect progressRect;
    private int viewWidth;

    public ProgressBarView(@NonNull Context context) {
        this(context, null);
    }

    @SuppressWarnings("WeakerAccess")
    public ProgressBarView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        int progressColor = ContextCompat.getColor(context, R.color.progress_color);
        int backgroundColor = ContextCompat.getColor(context, R.color.background_progress_color);
        lineHeight = this.getResources().getDimensionPixelOffset(R.dimen.progress_video_line_height);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        progressPaint.setAntiAlias(true);
        progressPaint.setColor(progressColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Resolves padding plus the suggested minimum against the parent's spec. The result is
        // kept for turning percentages into pixels.
        viewWidth = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        int viewHeight = resolveSizeAndState(getPaddingBottom() + getPaddingTop() + lineHeight, heightMeasureSpec, 1);

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // The range is drawn first, so the progress strip paints over it.
        drawRangeRect(canvas);
        drawProgressRect(canvas);
    }

    private void drawRangeRect(@NonNull Canvas canvas) {
        if (rangeRect != null) canvas.drawRect(rangeRect, backgroundPaint);
    }

    private void drawProgressRect(@NonNull Canvas canvas) {
        if (progressRect != null) canvas.drawRect(progressRect, progressPaint);
    }

    @Override
    public void onThumbInitialized(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
        updateRangeRect(thumbIndex, value);
    }

    @Override
    public void onThumbValueChanged(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
        updateRangeRect(thumbIndex, value);
    }

    @Override
    public void onThumbPressed(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
        updateRangeRect(thumbIndex, value);
    }

    @Override
    public void onThumbReleased(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
        updateRangeRect(thumbIndex, value);
    }

    private void updateRangeRect(int thumbIndex, float value) {
        // The strip starts as the full width on the first thumb callback. onProgress reads
        // rangeRect, so it must not run before a thumb callback has created it.
        if (rangeRect == null) rangeRect = new Rect(0, 0, viewWidth, lineHeight);
        // Converts a 0 to 100 value to pixels: width 400 and value 25 give 400 * 25 / 100 = 100.
        int position = (int) (viewWidth * value / 100);
        // Thumb 0 moves the left edge and any other index moves the right edge. A new Rect is
        // built each time, keeping the other edge.
        if (thumbIndex == 0) {
            rangeRect = new Rect(position, rangeRect.top, rangeRect.right, rangeRect.bottom);
        } else {
            rangeRect = new Rect(rangeRect.left, rangeRect.top, position, rangeRect.bottom);
        }

        // Passing value 0 empties the progress strip, so playback display restarts whenever the
        // range changes.
        onProgress(0, 0, 0);
    }

    @Override
    public void onProgress(int millis, int max, float value) {
        // Zero gives an empty rect at x 0 rather than one starting at the range's left edge.
        if (value == 0) {
            progressRect = new Rect(0, rangeRect.top, 0, rangeRect.bottom);
        } else {
            int position = (int) (viewWidth * value / 100);
            // Starts at the range's left edge: width 400, range left 100 and value 50 give a strip
            // from 100 to 200.
            progressRect = new Rect(rangeRect.left, rangeRect.top, position, rangeRect.bottom);
        }
        // A single invalidate covers both strips, because updateRangeRect also ends here.
        invalidate();
    }
}
