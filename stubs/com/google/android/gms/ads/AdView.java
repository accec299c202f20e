// Stand-in for the Google Mobile Ads SDK (not served by any registry here), written from the
// app's calls: no ad is ever filled, every load reports a failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Stops reporting to the listener, as the screen that shows the banner is gone. */
    public void destroy() {
        adListener = null;
    }

    /** Reports, on the main thread, that no banner was filled. */
    public void loadAd(AdRequest request) {
        // The request and ad unit are ignored here; the SDK would fetch a banner.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new LoadAdError("No ad to show (stand-in SDK)"));
            }
        });
    }
}
