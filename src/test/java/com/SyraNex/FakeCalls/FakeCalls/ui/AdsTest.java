/*
 * Robolectric tests of how the screens behave with no ad on hand and with a filled interstitial
 * injected. The first test checks the banner placeholder online and the banner frame offline. The
 * second checks that the process lifecycle reaches RESUMED and that back closes the screen. The
 * third swaps in FilledAd, taps back or save twice and counts shows, then fires the dismiss
 * callback by hand so the screen can finish or the save can be read back.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The ads: the stand-in never fills, so each screen takes its "no ad" branch.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void bannersShowTheirPlaceholderUntilTheLoadFailsAndNoneOffline() {
        syranex_ActivityCharacters characters = Robolectric.buildActivity(syranex_ActivityCharacters.class).setup().get();
        // By the end of setup the banner frame is still visible while its shimmer, the first child
        // of adView, is already hidden.
        assertEquals(View.VISIBLE, characters.findViewById(R.id.rel_adFrame).getVisibility());
        View shimmer = ((ViewGroup) characters.findViewById(R.id.adView)).getChildAt(0);
        assertEquals(View.GONE, shimmer.getVisibility());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes NetworkUtils report offline, so the history screen
        // built next has its ad frame gone.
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
        // Idling runs the work posted during setup, including the lifecycle's move to RESUMED
        // checked next.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Lifecycle.State.RESUMED, ProcessLifecycleOwner.get().getLifecycle().getCurrentState());
        // Nothing has been started from the screen at this point.
        assertEquals(null, shadowOf(screens).getNextStartedActivity());
        // With no interstitial, back finishes at once and the ad progress view stays hidden.
        screens.onBackPressed();
        assertTrue(screens.isFinishing());
        assertEquals(View.GONE, screens.findViewById(R.id.llshowAdsProgress).getVisibility());
    }

    /** A filled interstitial, which the ad service reports shown as soon as it is shown. */
    private static class FilledAd extends InterstitialAd {
        /**
         * Kept so the test can fire onAdDismissedFullScreenContent itself after the screen has set
         * the callback.
         */
        FullScreenContentCallback callback;
        /**
         * Counts calls to show; the test expects exactly one even though back or save is tapped
         * twice.
         */
        int shows;

        @Override
        public FullScreenContentCallback getFullScreenContentCallback() {
            return callback;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            shows++;
            // The callback runs before show returns, inside the screen's own call.
            callback.onAdShowedFullScreenContent();
        }
    }

    @Test
    public void aFilledInterstitialShowsOnceWhenBackOrSaveIsTappedTwice() {
        syranex_callerScrreemns screens = Robolectric.buildActivity(syranex_callerScrreemns.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FilledAd ad = new FilledAd();
        // Injected after the looper idles, so it replaces whatever the screen's own loading left.
        screens.setInterstitialAd(ad);
        screens.onBackPressed();
        screens.onBackPressed();
        // A second of looper time lets any delayed show run; a second show would make the count 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, ad.shows);
        // Only after the ad is dismissed by hand is the screen expected to be finishing.
        ad.callback.onAdDismissedFullScreenContent();
        assertTrue(screens.isFinishing());

        syranex_firstActivtyMain main = Robolectric.buildActivity(syranex_firstActivtyMain.class).setup().get();
        main.findViewById(R.id.callerInfo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("syranex_BottomSheetMain");
        FilledAd sheetAd = new FilledAd();
        // The field is set by reflection using its name, so renaming it in the sheet breaks this
        // test.
        ReflectionHelpers.setField(sheet, "interstitialAd", sheetAd);
        ((EditText) sheet.requireView().findViewById(R.id.edit_enter_name)).setText("Coach");
        sheet.requireView().findViewById(R.id.save_settings).performClick();
        sheet.requireView().findViewById(R.id.save_settings).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1, sheetAd.shows);
        sheetAd.callback.onAdDismissedFullScreenContent();
        // A new CallSettings on the same context reads the saved name, so the save is visible
        // outside the sheet's own object.
        assertEquals("Coach", new CallSettings(main).getCallerName());
    }
}
