package com.zaltelio.podair;

import android.app.Application;

/**
 * Creates the AppOpenManager, which registers itself for activity callbacks and the process
 * lifecycle.
 */
public class MyApplication extends Application {

    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
