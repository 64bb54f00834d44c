/*
 * Checks that WakeLockReceiver, once registered, takes a wake lock on a screen-off broadcast.
 * Unregistering must release the lock and stop later screen-off broadcasts from taking it again.
 * The main looper is run after each broadcast so that it is delivered before the lock is checked.
 */
package com.ralroza.videomaker.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class WakeLockReceiverTest {
    @Test
    public void theCpuStaysAwakeWhileTheScreenIsOffUntilUnregistered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WakeLockReceiver receiver = new WakeLockReceiver();
        receiver.register(activity);
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        // Releasing takes effect at once, with no looper run, because the check follows directly.
        receiver.unregister(activity);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // A second screen-off after unregistering must no longer reach the receiver.
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
