/*
 * Two-thumb range selector drawn over a strip of frameHeight: thumb bitmaps at their pixel
 * offsets, with shadow rectangles over the parts outside the chosen range. Each Thumb holds a
 * pixel offset in [minX, maxX] and a value in [0, 100]. Dragging changes the offset, and
 * setThumbPosition derives the value and notifies listeners; setThumbValue goes the other way and
 * notifies no one. ACTION_DOWN finds the touched thumb, ACTION_MOVE moves it within the bar ends
 * and the other thumb, and ACTION_UP reports the release. thumbGap stays 0 until updateThumbGap
 * records the current distance between the thumbs; that distance is then the widest the range may
 * be dragged open.
 */
package com.ralroza.videomaker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralroza.videomaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RangeSeekBarView.java
 * a seekbar with two thumbs
 * <p>
 * it is customized
 */

@SuppressWarnings("ALL")
public class RangeSeekBarView extends View {
    /**
     * Paints the areas left of thumb 0 and right of thumb 1.
     */
    private final Paint shadowPaint = new Paint();
    /**
     * Created lazily by addListener; each notify method returns early while it is null.
     */
    private List<OnRangeSeekListener> listeners;
    private List<Thumb> thumbs;
    /**
     * Value scale; on the first measure, thumb i gets value maxValue * i, which puts the first
     * thumb at 0 and the second at 100.
     */
    private float maxValue;
    /**
     * Pixel bounds for a thumb's left offset; maxX is the width minus thumbWidth, so a thumb at
     * maxX stays fully inside the view.
     */
    private float minX, maxX;
    /**
     * thumbGap is the largest distance constrainThumbs lets the thumbs reach while the range is
     * widened.
     */
    private float thumbWidth, thumbGap;
    private int frameHeight;
    private int viewWidth;
    /**
     * Thumbs are placed at the ends only on the first measure, so later layout passes keep the
     * positions set by the user.
     */
    private boolean firstMeasure;
    /**
     * Index of the thumb hit by the last ACTION_DOWN, or -1 when that touch missed both thumbs.
     */
    private int pressedThumb = 0;

    @SuppressWarnings("WeakerAccess")
    public RangeSeekBarView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // default values
        thumbs = Thumb.createThumbs(getResources());
        thumbWidth = Thumb.getThumbWidth(thumbs);
        maxValue = 100;
        // Also used as the measured content height and as the height of the shadows.
        frameHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);

        // focusable
        setFocusable(true);
        setFocusableInTouchMode(true);

        firstMeasure = true;
        int shadowColor = ContextCompat.getColor(getContext(), R.color.shadow_color);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(shadowColor);
    }

    public void updateThumbGap() {
        // Pixel distance from thumb 0's offset to thumb 1's at the moment of the call.
        thumbGap = thumbs.get(1).getPixelOffset() - thumbs.get(0).getPixelOffset();
        // Both thumbs are reported as released, so listeners such as ProgressBarView pick up the
        // current range at once.
        notifyReleased(this, 0, thumbs.get(0).getValue());
        notifyReleased(this, 1, thumbs.get(1).getValue());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // frame width must fill viewport
        viewWidth = resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
        int viewHeight = resolveSizeAndState(getPaddingBottom() + getPaddingTop() + frameHeight, heightMeasureSpec, 1);

        setMeasuredDimension(viewWidth, viewHeight);

        minX = 0;
        // For example, width 500 and thumbWidth 20 give maxX 480.
        maxX = viewWidth - thumbWidth;

        // Runs only once: the first thumb goes to offset 0 and value 0, the second to maxX and
        // maxValue.
        if (firstMeasure) {
            for (int i = 0; i < thumbs.size(); i++) {
                Thumb thumb = thumbs.get(i);
                thumb.setValue(maxValue * i);
                thumb.setPixelOffset(maxX * i);
            }
            // Only pressedThumb, still 0 at this point, is reported as initialized.
            notifyThumbInitialized(this, pressedThumb, getThumbValue(pressedThumb));
            firstMeasure = false;
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        drawShadows(canvas);
        drawThumbs(canvas);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        float touchX = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a miss tells the framework this view does not take the
                // gesture.
                pressedThumb = findThumbAt(touchX);
                if (pressedThumb == -1) {
                    return false;
                }
                Thumb pressedTh = thumbs.get(pressedThumb);
                // Stored so the next ACTION_MOVE measures the drag from this point.
                pressedTh.setLastTouchX(touchX);
                notifyPressed(this, pressedThumb, pressedTh.getValue());
                return true;
            case MotionEvent.ACTION_MOVE:
                final Thumb currThumb = thumbs.get(pressedThumb);
                final Thumb anotherThumb = thumbs.get(pressedThumb == 0 ? 1 : 0);

                // Calculate the distance between
                // this current touch point
                // and the previous touch point
                float distance = touchX - currThumb.getLastTouchX();
                // newPos is where the thumb's left edge would land if it moved by the whole drag
                // distance.
                float newPos = currThumb.getPixelOffset() + distance;

                // Clamp at the other thumb and at the bar ends
                if (pressedThumb == 0) {
                    // For the left thumb: if its right edge would reach the right thumb, it stops
                    // flush against it; at or past minX, it stops at minX; otherwise it moves
                    // freely.
                    if (currThumb.getWidth() + newPos >= anotherThumb.getPixelOffset()) {
                        currThumb.setPixelOffset(anotherThumb.getPixelOffset() - currThumb.getWidth());
                    } else if (newPos <= minX) {
                        currThumb.setPixelOffset(minX);
                    } else {
                        // Before moving, a leftward drag that widens the range may pull thumb 1
                        // along to stay within thumbGap.
                        constrainThumbs(currThumb, anotherThumb, distance, true);

                        currThumb.setPixelOffset(currThumb.getPixelOffset() + distance);
                        // lastTouchX changes only in the free-move branch, so after a clamp the
                        // next distance is still measured from the last free position.
                        currThumb.setLastTouchX(touchX);
                    }
                } else {
                    // The right thumb is the mirror case: it stops beside the left thumb or at
                    // maxX.
                    if (newPos <= anotherThumb.getPixelOffset() + anotherThumb.getWidth()) {
                        currThumb.setPixelOffset(anotherThumb.getPixelOffset() + currThumb.getWidth());
                    } else if (newPos >= maxX) {
                        currThumb.setPixelOffset(maxX);
                    } else {
                        // A rightward drag that widens the range may pull thumb 0 along.
                        constrainThumbs(anotherThumb, currThumb, distance, false);

                        currThumb.setPixelOffset(currThumb.getPixelOffset() + distance);
                        currThumb.setLastTouchX(touchX);
                    }
                }

                // Sets the offset again through setThumbPosition, which recomputes the value and
                // fires onThumbValueChanged even when the move was clamped.
                setThumbPosition(pressedThumb, currThumb.getPixelOffset());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A touch that began off both thumbs has no release to report.
                if (pressedThumb == -1) {
                    return false;
                }
                Thumb thumb = thumbs.get(pressedThumb);
                notifyReleased(this, pressedThumb, thumb.getValue());
                return true;
            default:
                return false;
        }
    }

    // Keep the two thumbs at most thumbGap apart by dragging the other thumb along
    private void constrainThumbs(@NonNull Thumb leftThumb, @NonNull Thumb rightThumb, float distance, boolean firstTh) {
        // Only moves that widen the range are checked: thumb 0 going left, or thumb 1 going right.
        if (firstTh && distance < 0) {
            float currX = leftThumb.getPixelOffset() + distance;
            float anotherX = rightThumb.getPixelOffset();
            // Example: gap 100, thumb 0 moving from 200 by -30 to 170, thumb 1 at 300: 300 - 170 =
            // 130 > 100, so thumb 1 moves to 270.
            if (anotherX - currX > thumbGap) {
                rightThumb.setPixelOffset(currX + thumbGap);
                // Goes through setThumbPosition, so the thumb dragged along gets its value updated
                // and listeners hear of it.
                setThumbPosition(1, rightThumb.getPixelOffset());
            }
        } else if (!firstTh && distance > 0) {
            float currX = rightThumb.getPixelOffset() + distance;
            float anotherX = leftThumb.getPixelOffset();
            if (currX - anotherX > thumbGap) {
                leftThumb.setPixelOffset(currX - thumbGap);
                setThumbPosition(0, leftThumb.getPixelOffset());
            }
        }
    }

    // val : [minX, maxX] -> [0, 100]
    private float positionToValue(int thumbIndex, float position) {
        // Scales the offset to a percent of maxX, then adjusts by a thumbWidth share: thumb 0 adds
        // it and thumb 1 subtracts it. With maxX 480 and thumbWidth 20, an offset of 240 gives
        // startPos 50; thumb 0 then gets 50 + 10 * 100 / 480 ≈ 52.08 and thumb 1 gets ≈ 47.92.
        float startPos = position * 100f / maxX;
        if (thumbIndex == 0) {
            return startPos + (startPos * thumbWidth / 100f) * 100f / maxX;
        }
        return startPos - ((100f - startPos) * thumbWidth / 100f) * 100f / maxX;
    }

    // val : [0, 100] -> [minX, maxX]
    private float valueToPosition(int thumbIndex, float value) {
        // Thumb 0 at value 0 maps to offset 0, and thumb 1 at value 100 maps to maxX. With maxX
        // 480, thumbWidth 20 and value 50, thumb 0 lands at 240 - 10 = 230 and thumb 1 at 240 + 10
        // = 250.
        float startValue = maxX * value / 100f;
        if (thumbIndex == 0) {
            return startValue - (value * thumbWidth / 100f);
        }
        return startValue + ((100f - value) * thumbWidth / 100f);
    }

    private void syncValueFromPosition(int thumbIndex) {
        // Indexes at or past the list size are ignored rather than throwing.
        if (thumbIndex < thumbs.size() && !thumbs.isEmpty()) {
            Thumb thumb = thumbs.get(thumbIndex);
            thumb.setValue(positionToValue(thumbIndex, thumb.getPixelOffset()));
            // Every offset change made through setThumbPosition reaches listeners here.
            notifyValueChanged(this, thumbIndex, thumb.getValue());
        }
    }

    private void syncPositionFromValue(int thumbIndex) {
        if (thumbIndex < thumbs.size() && !thumbs.isEmpty()) {
            Thumb thumb = thumbs.get(thumbIndex);
            // No notification happens on this path, unlike syncValueFromPosition.
            thumb.setPixelOffset(valueToPosition(thumbIndex, thumb.getValue()));
        }
    }

    private float getThumbValue(int thumbIndex) {
        return thumbs.get(thumbIndex).getValue();
    }

    /**
     * Takes a 0 to 100 value. The pixel offset is derived from it, and listeners are not
     * notified.
     */
    public void setThumbValue(int thumbIndex, float value) {
        Thumb thumb = thumbs.get(thumbIndex);
        thumb.setValue(value);
        // The offset is derived from the new value, so drawing and hit testing follow it.
        syncPositionFromValue(thumbIndex);
        invalidate();
    }

    private void setThumbPosition(int thumbIndex, float pixelOffset) {
        Thumb thumb = thumbs.get(thumbIndex);
        thumb.setPixelOffset(pixelOffset);

        // Value and listeners follow the new offset before the redraw.
        syncValueFromPosition(thumbIndex);
        invalidate();
    }

    private int findThumbAt(float x) {
        int result = -1;
        if (!thumbs.isEmpty()) {
            for (int i = 0; i < thumbs.size(); i++) {
                // A thumb is hit between its offset and offset plus thumbWidth. When two ranges
                // overlap, the later thumb in the list wins, because the loop keeps the last
                // match.
                float rightEdge = thumbs.get(i).getPixelOffset() + thumbWidth;
                if (x >= thumbs.get(i).getPixelOffset() && x <= rightEdge) {
                    // Returns the thumb's own index, which callers then use to look it up in the
                    // list.
                    result = thumbs.get(i).getIndex();
                }
            }
        }
        return result;
    }

    private void drawShadows(@NonNull Canvas canvas) {
        if (!thumbs.isEmpty()) {
            for (Thumb thumb : thumbs) {
                if (thumb.getIndex() == 0) {
                    // The shadow for thumb 0 runs from x = thumbWidth to the thumb's right edge,
                    // drawn only once the thumb has left minX.
                    float left = thumb.getPixelOffset() + getPaddingLeft();
                    if (left > minX) {
                        Rect shadow = new Rect((int) thumbWidth, 0,
                                (int) (left + thumbWidth), frameHeight);
                        canvas.drawRect(shadow, shadowPaint);
                    }
                } else {
                    // The shadow for thumb 1 runs from its offset, less right padding, to
                    // viewWidth - thumbWidth, drawn only while the thumb is short of maxX.
                    float right = thumb.getPixelOffset() - getPaddingRight();
                    if (right < maxX) {
                        Rect shadow = new Rect((int) right, 0,
                                (int) (viewWidth - thumbWidth), frameHeight);
                        canvas.drawRect(shadow, shadowPaint);
                    }
                }
            }
        }
    }

    private void drawThumbs(@NonNull Canvas canvas) {
        if (!thumbs.isEmpty()) {
            for (Thumb th : thumbs) {
                if (th.getIndex() == 0) {
                    // Thumb 0 is shifted right by the left padding and thumb 1 left by the right
                    // padding, matching the shadow edges; both sit at the top padding.
                    canvas.drawBitmap(th.getBitmap(), th.getPixelOffset() + getPaddingLeft(), getPaddingTop(), null);
                } else {
                    canvas.drawBitmap(th.getBitmap(), th.getPixelOffset() - getPaddingRight(), getPaddingTop(), null);
                }
            }
        }
    }

    public void addListener(OnRangeSeekListener listener) {
        // A listener added twice receives each callback twice.
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    private void notifyThumbInitialized(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
        if (listeners == null) return;
        for (OnRangeSeekListener listener : listeners) {
            listener.onThumbInitialized(rangeSeekBarView, thumbIndex, value);
        }
    }

    private void notifyValueChanged(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
        if (listeners == null) return;
        for (OnRangeSeekListener listener : listeners) {
            listener.onThumbValueChanged(rangeSeekBarView, thumbIndex, value);
        }
    }

    private void notifyPressed(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
        if (listeners == null) return;
        for (OnRangeSeekListener listener : listeners) {
            listener.onThumbPressed(rangeSeekBarView, thumbIndex, value);
        }
    }

    private void notifyReleased(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value) {
        if (listeners == null) return;
        for (OnRangeSeekListener listener : listeners) {
            listener.onThumbReleased(rangeSeekBarView, thumbIndex, value);
        }
    }

    public List<Thumb> getThumbs() {
        // Returns the live list, so changes made by the caller affect this view.
        return thumbs;
    }

    /**
     * Callback listener interface to notify about changed range values.
     */
    public interface OnRangeSeekListener {

        /**
         * Called while initializing
         *
         * @param rangeSeekBarView The RangeSeekBarView that was initialized
         * @param thumbIndex       The thumb index, 0 or 1
         * @param value            The thumb value
         */
        @SuppressWarnings("UnusedParameters")
        void onThumbInitialized(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value);

        /**
         * Called when the thumb value changed
         *
         * @param rangeSeekBarView The RangeSeekBarView that was changed
         * @param thumbIndex       The thumb index, 0 or 1
         * @param value            The thumb value
         */
        @SuppressWarnings("UnusedParameters")
        void onThumbValueChanged(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value);

        /**
         * Called when the user starts dragging a thumb.
         *
         * @param rangeSeekBarView The RangeSeekBarView that was clicked
         * @param thumbIndex       The thumb index, 0 or 1
         * @param value            The thumb value
         */
        @SuppressWarnings("UnusedParameters")
        void onThumbPressed(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value);

        /**
         * Called when the user stops dragging a thumb.
         *
         * @param rangeSeekBarView The RangeSeekBarView that was clicked
         * @param thumbIndex       The thumb index, 0 or 1
         * @param value            The thumb value
         */
        @SuppressWarnings("UnusedParameters")
        void onThumbReleased(RangeSeekBarView rangeSeekBarView, int thumbIndex, float value);
    }
}
