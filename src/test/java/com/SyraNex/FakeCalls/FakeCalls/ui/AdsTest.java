package com.SyraNex.FakeCalls.FakeCalls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.SyraNex.FakeCalls.FakeCalls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ads (J15): the stand-in never fills, so each screen takes its "no ad" branch.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void bannersShowTheirPlaceholderUntilTheLoadFailsAndNoneOffline() {
        syranex_ActivityCharacters characters = Robolectric.buildActivity(syranex_ActivityCharacters.class).setup().get();
        assertEquals(View.VISIBLE, characters.findViewById(R.id.rel_adFrame).getVisibility());
        View shimmer = ((ViewGroup) characters.findViewById(R.id.adView)).getChildAt(0);
        assertEquals(View.GONE, shimmer.getVisibility());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        syranex_HoistoryActivity history = Robolectric.buildActivity(syranex_HoistoryActivity.class).setup().get();
        assertEquals(View.GONE, history.findViewById(R.id.ad_frame).getVisibility());
    }

    @Test
    public void withNoInterstitialBackClosesAndTheAppOpenAdNeverShows() {
        // The host's part, which Robolectric leaves out: the library's provider starts the process
        // lifecycle that the app-open ad follows.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        syranex_callerScrreemns screens = Robolectric.buildActivity(syranex_callerScrreemns.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        assertEquals(null, shadowOf(screens).getNextStartedActivity());
        screens.onBackPressed();
        assertTrue(screens.isFinishing());
        assertEquals(View.GONE, screens.findViewById(R.id.llshowAdsProgress).getVisibility());
    }
}
