/*
 * Stand-in for the Google Mobile Ads SDK (not served by any registry this project can reach).
 * There is no ad server here: initialising does nothing and no ad is ever loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
