package com.ralroza.videomaker;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

public class MainApplication extends Application {
    private static Context context;

    /**
     * The application context, for code that runs without an Activity at hand.
     */
    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        FirebaseApp.initializeApp(this);
    }
}
