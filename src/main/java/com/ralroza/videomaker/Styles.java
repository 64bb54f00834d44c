package com.ralroza.videomaker;

/**
 * Styleable attribute arrays for the custom views, in the index order their constructors read.
 * The ids are declared in res/values/attrs.xml in the same order, so each array is ascending.
 */
public final class Styles {
    public static final class Styleable {
        /**
         * 0 progress, 1 track colour, 2 max, 3 progress colour.
         */
        public static final int[] CustomProgressBar = {
                R.attr.cpb_progress, R.attr.cpb_trackColor, R.attr.cpb_max, R.attr.cpb_progressColor
        };
        /**
         * 0 swipe enabled.
         */
        public static final int[] SwipeViewPager = {R.attr.swipeEnabled};
    }
}
