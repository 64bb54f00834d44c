/*
 * Stand-in for Firebase Remote Config's info (see FirebaseRemoteConfig in this folder).
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {
    private FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return configSettings;
    }

    void setConfigSettings(FirebaseRemoteConfigSettings configSettings) {
        this.configSettings = configSettings;
    }
}
