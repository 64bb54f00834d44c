/*
 * Finds the activity that the package manager gives as the launch target, and builds it with the
 * launch intent. It waits until that activity's progress bar is gone, then prints the toolbar
 * title, the empty text when it is visible, one line per list row with title, duration and size,
 * and the title of each toolbar menu item.
 */
package com.ralroza.videomaker;

import static com.ralroza.videomaker.TestSupport.idleUntil;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, under Robolectric, and prints what the first screen shows.
 * Not part of the test suite: run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launch component's class is loaded by name; asSubclass throws ClassCastException if
        // that class is not an Activity.
        final android.app.Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch)
                .setup().get();
        // Loading ends when the progress bar is hidden; idleUntil keeps draining the main looper
        // until then, or fails after its timeout.
        idleUntil(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Title: " + toolbar.getTitle());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TextView empty = activity.findViewById(R.id.tv_empty);
        if (empty.getVisibility() == View.VISIBLE) System.out.println(empty.getText());
        // Only children the RecyclerView has laid out are printed, which need not be every item in
        // the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("- " + ((TextView) row.findViewById(R.id.tv_video_title)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.tv_video_duration)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.tv_video_size)).getText());
        }
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) System.out.println("[" + menu.getItem(i).getTitle() + "]");
    }
}
