package com.SyraNex.FakeCalls.FakeCalls.utils;

import android.content.Context;

/**
 * Ads are requested and shown only while the network is up.
 */
public final class AdUtils {

    /**
     * Loading and showing both depend on the one network check, so they always agree.
     */
    public static boolean canLoadAds(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean canShowAds(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
