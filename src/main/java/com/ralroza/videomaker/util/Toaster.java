/*
 * Shows short or long toast messages from plain text or from string resources, using the
 * application context.
 */
package com.ralroza.videomaker.util;

import android.widget.Toast;

import com.ralroza.videomaker.MainApplication;

public class Toaster {
    private static Toast toast;

    /**
     * One Toast is created lazily on the first call and is reused after that, with only its text
     * and duration changed, so every call shows that same shared instance.
     */
    private static void show(CharSequence message, int duration) {
        if (toast == null) {
            toast = Toast.makeText(MainApplication.getContext(), message, duration);
        } else {
            toast.setText(message);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showShort(CharSequence message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void showShort(int stringRes) {
        showShort(MainApplication.getContext().getText(stringRes));
    }

    public static void showLong(CharSequence message) {
        show(message, Toast.LENGTH_LONG);
    }

    public static void showLong(int stringRes) {
        showLong(MainApplication.getContext().getText(stringRes));
    }
}
