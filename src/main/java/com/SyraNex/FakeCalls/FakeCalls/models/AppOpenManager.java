/*
 * Loads and shows an app-open ad when the whole app returns to the foreground. The constructor
 * registers the object for per-activity callbacks, which keep currentActivity at the latest
 * started or resumed activity, and for process lifecycle events, whose ON_START calls
 * showAdIfAvailable. That method shows a cached ad on currentActivity or else starts a load. A
 * successful load stores the ad and its time, and dismissal or a failure to show clears the ad and
 * loads another. An ad older than four hours counts as unavailable.
 */
package com.SyraNex.FakeCalls.FakeCalls.models;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.mainApplication;
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_Soplash;
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_firstActivtyMain;
import com.SyraNex.FakeCalls.FakeCalls.utils.AdUtils;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * Static, so the flag is shared by every instance; while it is set, showAdIfAvailable loads
     * instead of showing a second ad.
     */
    private static boolean isShowingAd = false;
    private final mainApplication application;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * Epoch milliseconds of the last successful load, read by the freshness check.
     */
    private long loadTime = 0;
    Context context;
    syranex_Soplash splashScreen;

    public AppOpenManager(mainApplication application, Context context) {
        this.application = application;
        this.context = context;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean isLoadTimeFresh(long hours) {
        // With hours 4 the limit is 14,400,000 ms, so an ad loaded 3 hours ago (10,800,000 ms) is
        // fresh and one loaded 5 hours ago is not.
        long dateDifference = new Date().getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return dateDifference < numMilliSecondsPerHour * hours;
    }

    public void loadAd() {
        // A fresh cached ad is kept, so calling loadAd again does not replace it.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Nothing is stored on failure, so the next foreground start tries to load
                        // again.
                        super.onAdFailedToLoad(loadAdError);
                    }
                };

        // The request is sent only when AdUtils.canLoadAds allows it for this application.
        if (AdUtils.canLoadAds(application)) {
            AdRequest request = createAdRequest();
            AppOpenAd.load(
                    this.application,
                    this.application.getString(R.string.AppOpenAd),
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        }

    }

    public boolean isAdAvailable() {
        // True only for a loaded ad younger than four hours.
        return appOpenAd != null && isLoadTimeFresh(4);
    }

    public void showAdIfAvailable() {
        // While an ad is on screen, or when no fresh one is cached, this requests one for later
        // and returns without showing.
        if (isShowingAd || !isAdAvailable()) {
            loadAd();
            return;
        }
        Log.d("AppOpenManager", "Will show ad.");
        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Both branches clear the ad and reload; only the openMainAfterAppOpenAd branch
                        // also opens syranex_firstActivtyMain, and NEW_TASK is needed because
                        // context may not be an activity.
                        if (CallSettings.openMainAfterAppOpenAd) {
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();

                            context.startActivity(new Intent(context, syranex_firstActivtyMain.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } else {
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // An ad that fails to show is dropped, so a fresh one loads.
                        appOpenAd = null;
                        loadAd();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // isShowingAd turns true only once the ad is actually on screen, and
                        // dismissal clears it.
                        isShowingAd = true;
                        CallSettings.appOpenAdShown = true;
                    }
                };
        // The callback is attached before show, so dismissal and failure events reach it.
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        // currentActivity is whichever activity last started or resumed; it turns null whenever
        // any activity is destroyed.
        appOpenAd.show(currentActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared for any destroyed activity, not only for the one that is stored.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Started and resumed both update the target, so the ad shows over the activity now in
        // front.
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Reads the splash screen's static instance each time the app comes to the foreground,
        // before trying to show an ad.
        splashScreen = syranex_Soplash.instance;
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }
}
