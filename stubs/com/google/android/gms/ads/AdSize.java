// Stand-in for the Google Mobile Ads SDK (not served by any registry here), written from the
// app's calls: no ad is ever filled, every load reports a failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked (dp) and 50 dp high. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Fixed height here, unlike the SDK, which sizes adaptive banners by device.
        return new AdSize(width, 50);
    }
}
