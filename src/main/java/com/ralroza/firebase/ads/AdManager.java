/*
 * Loads one interstitial when built and another each time one is closed. showInterstitial either
 * shows the loaded ad and holds the caller's callback until the close event, or answers the
 * callback at once. destroy detaches the listener.
 */
package com.ralroza.firebase.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ralroza.firebase.AdsHelper;

/**
 * Shows an interstitial on every N-th {@link #showInterstitial(AdCallback)} call, N being the
 * remote "interstitial_frequency", when one is loaded; otherwise the callback runs at once.
 */
public class AdManager {
    private InterstitialAd interstitialAd;
    private AdCallback pendingCallback;
    /**
     * Counts every showInterstitial call, shown or not: with frequency 3 and no ad loaded on call
     * 3, the next chance is call 6.
     */
    private long calls;

    public AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdsHelper.getAdsConfig(context).getInterstitial());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // The callback is taken and cleared before the reload and the call, so it runs
                // once.
                AdCallback callback = pendingCallback;
                pendingCallback = null;
                loadAd();
                if (callback != null) callback.onAdClosed(false);
            }
        });
        loadAd();
    }

    private void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showInterstitial(AdCallback callback) {
        long frequency = AdsHelper.getInterstitialFrequency();
        calls++;
        if (interstitialAd != null && interstitialAd.isLoaded() && frequency > 0 && calls % frequency == 0) {
            pendingCallback = callback;
            interstitialAd.show();
        } else {
            callback.onAdClosed(true);
        }
    }

    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
        pendingCallback = null;
    }

    public interface AdCallback {
        /**
         * @param cancelled true when no ad was shown
         */
        void onAdClosed(boolean cancelled);
    }
}
