// Stand-in for the Google Mobile Ads SDK (not served by any registry here), written from the
// app's calls: no ad is ever filled, every load reports a failure to its listener.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
