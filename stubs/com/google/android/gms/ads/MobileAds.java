// Stand-in for the Google Mobile Ads SDK (not served by any registry here), written from the
// app's calls: no ad is ever filled, every load reports a failure to its listener.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** Nothing to set up: the stand-in serves no ads. */
    public static void initialize(Context context) {
    }
}
