/*
 * Draws a horizontal bar as two lines across the view's vertical centre: a full-width track and,
 * over it, a progress line from the left edge whose length is the progress-to-max share of the
 * width. Colours, max and progress come from XML attributes when an AttributeSet is given;
 * otherwise the accent colour and a default track colour are used. setMax and setProgress store
 * the new value and invalidate, so the next onDraw redraws the bar. onMeasure sets both stroke
 * widths to the measured height, so the lines fill the view vertically.
 */
package com.ralroza.videomaker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralroza.videomaker.R;

public class CustomProgressBar extends View {
    private Paint progressPaint;
    private Paint backgroundPaint;

    /**
     * Divisor in onDraw; stays 100 when no XML value is given.
     */
    private long max = 100;
    private long progress;

    public CustomProgressBar(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Init value
        int progressColor = ContextCompat.getColor(context, R.color.colorAccent);
        // Default track colour as an ARGB int, kept when no cpb_trackColor attribute is set.
        int backgroundColor = 0x1a000000;

        // Get value from xml
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar);
            progressColor = a.getColor(R.styleable.CustomProgressBar_cpb_progressColor, progressColor);
            backgroundColor = a.getColor(R.styleable.CustomProgressBar_cpb_trackColor, backgroundColor);
            max = a.getInteger(R.styleable.CustomProgressBar_cpb_max, 100);
            progress = a.getInteger(R.styleable.CustomProgressBar_cpb_progress, 0);
            // Returns the TypedArray to the framework, so it must not be read after this point.
            a.recycle();
        }

        // Init paints
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
    }

    public void setMax(long max) {
        // Zero or negative values are ignored, so this setter never leaves a zero divisor for
        // onDraw; invalidate still runs either way.
        if (max > 0) this.max = max;
        invalidate();
    }

    public void setProgress(long progress) {
        // Not clamped here; any value at or above max draws a full bar.
        this.progress = progress;
        invalidate();
    }

    public long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The stroke width equals the height spec's size, so a line drawn at half height covers
        // the view from top to bottom.
        progressPaint.setStrokeWidth(MeasureSpec.getSize(heightMeasureSpec));
        backgroundPaint.setStrokeWidth(MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, backgroundPaint);

        float progressX;
        // Clamping here keeps the line inside the view when progress exceeds max.
        if (progress >= max) {
            progressX = getWidth();
        } else {
            // Uses long arithmetic, then integer division: progress 30, width 200 and max 100 give
            // 6000 / 100 = 60 pixels.
            progressX = progress * getWidth() / max;
        }
        canvas.drawLine(0, getHeight() / 2, progressX, getHeight() / 2, progressPaint);
    }
}
