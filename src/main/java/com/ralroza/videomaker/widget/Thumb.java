/*
 * Holds the state of one handle of a two-handle range bar: its index, value, pixel offset, last
 * touch x and bitmap with its size. The constructor and index/bitmap setters are private, so
 * thumbs come only from createThumbs. It builds index 0 with the left-handle drawable and index 1
 * with the right-handle drawable.
 */
package com.ralroza.videomaker.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import com.ralroza.videomaker.R;

import java.util.List;
import java.util.Vector;

public class Thumb {
    private int index;
    private float value = 0f;
    private float pixelOffset = 0f;
    private int width;
    private int height;
    private Bitmap bitmap;
    private float lastTouchX;

    private Thumb() {
    }

    public int getIndex() {
        return index;
    }

    private void setIndex(int index) {
        this.index = index;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getPixelOffset() {
        return pixelOffset;
    }

    public void setPixelOffset(float pixelOffset) {
        this.pixelOffset = pixelOffset;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Width and height are copied from the bitmap here, so getWidth always matches the image being
     * drawn.
     */
    private void setBitmap(@NonNull Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    @NonNull
    public static List<Thumb> createThumbs(Resources resources) {
        List<Thumb> thumbs = new Vector<>();
        // Exactly two thumbs are made, and their list positions equal their indexes.
        for (int i = 0; i < 2; i++) {
            Thumb th = new Thumb();
            th.setIndex(i);
            if (i == 0) {
                th.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.handle_left));
            } else {
                th.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.handle_right));
            }
            thumbs.add(th);
        }
        return thumbs;
    }

    /**
     * Reads only the first (left) thumb's width, so the list must hold at least one thumb.
     */
    public static int getThumbWidth(@NonNull List<Thumb> thumbs) {
        return thumbs.get(0).getWidth();
    }

    public float getLastTouchX() {
        return lastTouchX;
    }

    public void setLastTouchX(float lastTouchX) {
        this.lastTouchX = lastTouchX;
    }

    public int getWidth() {
        return width;
    }
}
