/*
 * Checks the first-run terms screen and the splash. The terms text loads and shows without raw
 * HTML tags, accepting opens the splash, and a later start skips straight to it. The splash fills
 * its bar and opens the main screen, unless it was left before that.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.SyraNex.FakeCalls.FakeCalls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The terms on first run and the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void termsShowOnceThenStartsGoToTheSplash() throws InterruptedException {
        syranex_termsActivity terms = Robolectric.buildActivity(syranex_termsActivity.class).setup().get();
        TextView info = terms.findViewById(R.id.tv_info);
        // The text arrives later on the main thread, so the loop sleeps real time and drains the
        // looper, giving up after 500 rounds of 10 ms, about 5 s.
        for (int i = 0; i < 500 && info.getText().length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(info.getText().toString().contains("Terms of Use"));
        assertTrue(!info.getText().toString().contains("<h3>"));

        terms.findViewById(R.id.btn_accept).performClick();
        assertEquals(syranex_Soplash.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());

        // The acceptance is remembered within this test, so a second launch forwards to the splash
        // at once and finishes.
        terms = Robolectric.buildActivity(syranex_termsActivity.class).setup().get();
        assertEquals(syranex_Soplash.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
        assertTrue(terms.isFinishing());
    }

    @Test
    public void splashFillsItsBarThenOpensTheMainScreenUnlessLeft() {
        // Left before the window is shown: showing it here runs the animation out.
        ActivityController<syranex_Soplash> left = Robolectric.buildActivity(syranex_Soplash.class).create().start().resume();
        left.pause().stop().destroy();
        // 3.5 s is long enough for a shown splash to finish on its own, as the second half proves,
        // yet the destroyed one starts nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertNull(shadowOf(left.get()).getNextStartedActivity());

        syranex_Soplash splash = Robolectric.buildActivity(syranex_Soplash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        ProgressBar bar = splash.findViewById(R.id.progressBar);
        // After the same 3.5 s the bar is full at 100 and the main screen has been started.
        assertEquals(100, bar.getProgress());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(syranex_firstActivtyMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
