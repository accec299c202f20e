package com.SyraNex.FakeCalls.FakeCalls;

import b.o.b_2;

import com.SyraNex.FakeCalls.FakeCalls.models.AppOpenManager;

public final class mainApplication extends b_2 {
    private AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        appOpenManager = new AppOpenManager(this,this);

        super.onCreate();
    }
}
