/*
 * Both methods answer the same question from the active network reported by ConnectivityManager; a
 * missing service or no active network counts as offline.
 */
package com.SyraNex.FakeCalls.FakeCalls.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }
}
