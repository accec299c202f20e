/*
 * Checks the settings and exit screens by clicking their buttons and reading the intent each click
 * started. On the settings screen, the vibrate switch persists through CallSettings and a new
 * settings screen reads it back, while the link buttons open the privacy policy, the developer
 * page, the store page or a share chooser. On the exit screen, feedback starts nothing and shows a
 * toast, and cancel and home both finish the screen.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings;
import com.kyleduo.switchbutton.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings and the exit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndExitTest {
    /**
     * The store page of this package; rate buttons must open exactly this address and shared text
     * must contain it.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.SyraNex.FakeCalls.FakeCalls";

    /**
     * Returns the intent the click started, or null when it started no activity.
     */
    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static void assertShares(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
    }

    @Test
    public void vibrateIsStoredAndShownAndEachLinkOpens() {
        syranex_activitySettings settingsScreen = Robolectric.buildActivity(syranex_activitySettings.class).setup().get();
        SwitchButton vibrate = settingsScreen.findViewById(R.id.vibrateSwitch);
        assertFalse(vibrate.isChecked());
        vibrate.performClick();
        assertTrue(new CallSettings(RuntimeEnvironment.getApplication()).isVibrating());
        // A new settings screen must show the stored value, proving the switch reads it back on
        // start.
        settingsScreen = Robolectric.buildActivity(syranex_activitySettings.class).setup().get();
        assertTrue(((SwitchButton) settingsScreen.findViewById(R.id.vibrateSwitch)).isChecked());

        assertEquals(settingsScreen.getString(R.string.policy), click(settingsScreen, R.id.privacyPolicyButton).getDataString());
        assertTrue(click(settingsScreen, R.id.moreAppsButton).getDataString().contains("/store/apps/developer"));
        assertEquals(STORE, click(settingsScreen, R.id.settingsRateButton).getDataString());
        assertShares(click(settingsScreen, R.id.settingsShareButton));
    }

    @Test
    public void exitButtons() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(STORE, click(exit, R.id.rateAppButton).getDataString());
        assertShares(click(exit, R.id.shareAppButton));
        assertTrue(click(exit, R.id.moreAppsButton).getDataString().contains("/store/apps/developer"));
        // No activity handles the feedback intent here, so nothing is started, the toast reports
        // it and the screen stays open.
        assertEquals(null, click(exit, R.id.feedbackButton));
        assertEquals("Gmail App is not installed", ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.cancelExitButton).performClick();
        assertTrue(exit.isFinishing());

        // A fresh exit screen is needed because cancel finished the first one; home starts the
        // main screen and finishes this one.
        exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(syranex_firstActivtyMain.class.getName(), click(exit, R.id.homeButton).getComponent().getClassName());
        assertTrue(exit.isFinishing());
    }
}
