/*
 * Sets up ads and Firebase Remote Config, then reads ad settings from that config. initAds starts
 * the Mobile Ads SDK and then initRemoteConfig, which installs the defaults resource and starts a
 * fetch that is activated only if it succeeds. getAdsConfig, getMoreApps and
 * getInterstitialFrequency all read the shared FirebaseRemoteConfig singleton, so until a fetch is
 * activated they see values from the defaults resource. openStore and isNetworkAvailable stand
 * alone and share no state with the rest.
 */
package com.ralroza.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.ralroza.firebase.model.AdsConfig;
import com.ralroza.firebase.model.MoreAppItem;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AdsHelper {
    public static void initAds(@NonNull Activity activity) {
        // The SDK is started with the fixed app id string before any Remote Config work is queued.
        MobileAds.initialize(activity, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
        initRemoteConfig(activity);
    }

    private static void initRemoteConfig(@NonNull Activity activity) {
        // With developer mode set off here, the ternary below takes the 43200-second branch.
        FirebaseRemoteConfig.getInstance().setConfigSettings(new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build());
        // These defaults answer every getter for a key until a fetched value for it is activated.
        FirebaseRemoteConfig.getInstance().setDefaults(ResourceIds.RemoteConfigIds.remote_config_defaults);
        // no cache in developer mode, otherwise 12 hours
        FirebaseRemoteConfig.getInstance().fetch(FirebaseRemoteConfig.getInstance().getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : 43200)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // A failed fetch activates nothing, so earlier active or default values
                        // stay in force.
                        if (task.isSuccessful()) {
                            FirebaseRemoteConfig.getInstance().activateFetched();
                        }
                    }
                });
    }

    /**
     * The key is built from the package name with dots and whitespace removed, so
     * "com.example.app" reads "ads_config_comexampleapp" and parses it as AdsConfig JSON.
     */
    public static AdsConfig getAdsConfig(@NonNull Context context) {
        try {
            AdsConfig config = new Gson().fromJson(FirebaseRemoteConfig.getInstance().getString("ads_config_" +
                    context.getPackageName().replaceAll("[\\s.]", "")), AdsConfig.class);
            // Gson yields null for empty JSON, so a missing key falls back to the same fixed
            // AdsConfig as the catch below.
            if (config == null)
                config = new AdsConfig("01012018", "01012018", "01012018");
            return config;
        } catch (Exception e) {
            return new AdsConfig("01012018", "01012018", "01012018");
        }
    }

    public static List<MoreAppItem> getMoreApps(@NonNull Context context) {
        return parseMoreApps(context, FirebaseRemoteConfig.getInstance().getString("more_apps"));
    }

    /**
     * Removes every entry whose package name equals the running app's own, including duplicates.
     */
    public static List<MoreAppItem> parseMoreApps(@NonNull Context context, String jsonConfig) {
        try {
            Type type = new TypeToken<List<MoreAppItem>>() {
            }.getType();
            List<MoreAppItem> adsConfigs = new Gson().fromJson(jsonConfig, type);
            // Null or empty input parses to null and becomes an empty mutable list.
            if (adsConfigs == null) return new ArrayList<>();
            // Walking from the end means removing index i never shifts an entry that is still to
            // be checked; a null entry throws here and the catch returns an empty list.
            for (int i = adsConfigs.size() - 1; i >= 0; i--)
                if (context.getPackageName().equals(adsConfigs.get(i).getPackageName()))
                    adsConfigs.remove(i);
            return adsConfigs;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static long getInterstitialFrequency() {
        // A key with no fetched and no default value gives 0.
        return FirebaseRemoteConfig.getInstance().getLong("interstitial_frequency");
    }

    public static void openStore(@NonNull Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
            return;
        } catch (Exception e) {
            // fall back to the web store
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        } catch (Exception e) {
            // When neither intent resolves, the error is only logged and the caller gets no
            // exception.
            e.printStackTrace();
        }
    }

    /**
     * True only when the connectivity service exists, reports an active network, and that network
     * is connected.
     */
    public static boolean isNetworkAvailable(@NonNull Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }
}
