/*
 * Checks three rules directly, without any screen: the defaults a fresh CallSettings reports, that
 * customDynamicViewPager takes its tallest child's height when allowed, and how
 * UpdateChecks.isNullFalse treats null and an instance.
 */
package com.SyraNex.FakeCalls.FakeCalls.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.FrameLayout;

import com.SyraNex.FakeCalls.FakeCalls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.update.info.UpdateChecks;

/**
 * Rules the jobs rest on: the settings' defaults, the pager's height, and the update types.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void settingsDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing has been stored yet, so each getter returns its default; the tune default is the
        // system default ringtone URI as a string.
        CallSettings settings = new CallSettings(app);
        assertEquals("Dad", settings.getCallerName());
        assertEquals("02258945898569", settings.getCallerNumber());
        assertEquals("android.resource://com.SyraNex.FakeCalls.FakeCalls/drawable/img", settings.getCallerImage());
        assertEquals(0, settings.getCallTimeType());
        assertEquals("1:55 PM", settings.getCallTimeClock());
        assertEquals(3, settings.getScreenNumber());
        assertFalse(settings.isRecording());
        assertFalse(settings.isVibrating());
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString(), settings.getCallTune());
    }

    /**
     * A plain View reports its minimum height only under an unspecified height spec, so these
     * heights show up only if the pager measures its children that way.
     */
    private static View child(Application app, int height) {
        View view = new View(app);
        view.setMinimumHeight(height);
        return view;
    }

    @Test
    public void dynamicPagerTakesItsTallestChildsHeight() {
        Application app = RuntimeEnvironment.getApplication();
        customDynamicViewPager pager = new customDynamicViewPager(app, null);
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        // With no children and an EXACTLY spec, the pager takes the given 500.
        pager.measure(width, View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        assertEquals(500, pager.getMeasuredHeight());
        pager.addView(child(app, 200));
        pager.addView(child(app, 350));
        // Under AT_MOST 500 it shrinks to its tallest child: the larger of 200 and 350 is 350.
        pager.measure(width, View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
        assertEquals(350, pager.getMeasuredHeight());
    }

    @Test
    public void updateChecksIsNullFalseOnlyForNull() {
        assertEquals(Boolean.FALSE, UpdateChecks.isNullFalse(null));
        // A fresh instance makes the call throw NullPointerException.
        assertThrows(NullPointerException.class, () -> UpdateChecks.isNullFalse(new UpdateChecks()));
    }
}
