/*
 * Application entry point that creates an AppOpenManager from this application, passed as both
 * arguments, before the superclass onCreate runs.
 */
package com.SyraNex.FakeCalls.FakeCalls;

import androidx.multidex.MultiDexApplication;

import com.SyraNex.FakeCalls.FakeCalls.models.AppOpenManager;

public final class mainApplication extends MultiDexApplication {
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        appOpenManager = new AppOpenManager(this,this);

        super.onCreate();
    }
}
