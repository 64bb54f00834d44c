/*
 * ViewPager whose touch paging can be switched off through the swipeEnabled XML attribute (default
 * true) or setSwipeEnable. When it is off, both touch hooks return false without calling the
 * ViewPager versions, so the pager neither intercepts nor handles swipes, while its children still
 * receive touches.
 */
package com.ralroza.videomaker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralroza.videomaker.R;

public class SwipeViewPager extends ViewPager {
    private boolean swipeEnabled;

    public SwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeViewPager);
        try {
            swipeEnabled = a.getBoolean(R.styleable.SwipeViewPager_swipeEnabled, true);
        } finally {
            // Recycled in finally, so the array is released even if reading fails.
            a.recycle();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnabled = enable;
    }
}
