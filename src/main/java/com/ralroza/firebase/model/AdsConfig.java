package com.ralroza.firebase.model;

/**
 * The ad unit ids of one app, read from remote config as JSON.
 */
public class AdsConfig {
    private String banner;
    private String interstitial;
    private String nativeAd;

    public AdsConfig(String banner, String interstitial, String nativeAd) {
        this.banner = banner;
        this.interstitial = interstitial;
        this.nativeAd = nativeAd;
    }

    public String getInterstitial() {
        return interstitial;
    }
}
