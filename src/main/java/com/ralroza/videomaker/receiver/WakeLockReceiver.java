package com.ralroza.videomaker.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Keeps the CPU running while the screen is off, between {@link #register(Activity)} and
 * {@link #unregister(Activity)}: a partial wake lock is taken when the screen goes off and let go
 * when it comes back on or on unregister.
 */
public class WakeLockReceiver extends BroadcastReceiver {
    private PowerManager.WakeLock wakeLock;
    private boolean registered;

    public void register(Activity activity) {
        if (registered) return;
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        activity.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister(Activity activity) {
        if (registered) {
            activity.unregisterReceiver(this);
            registered = false;
        }
        release();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            if (wakeLock == null) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "videomaker:" + WakeLockReceiver.class.getSimpleName());
                wakeLock.setReferenceCounted(false);
            }
            wakeLock.acquire();
        } else {
            release();
        }
    }

    private void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
