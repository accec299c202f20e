/*
 * Robolectric tests of the incoming-call screen in its seven styles and of the answered call.
 * setUp stores a caller name and number and registers the ringtone with ShadowMediaPlayer. ring
 * builds the screen and idles the looper, and answer rings style 0 and taps answer. The tests
 * cover history logging, declining, vibration, the ringing stopping on teardown, swipe gestures on
 * style 3, the end screen, and a recording played through the speaker.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.database.syranex_HistryDatabase;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * The incoming call in each style and the answered call.
 */
@RunWith(RobolectricTestRunner.class)
public class CallingScreenTest {
    /**
     * Row i holds the name and number view ids for style i; rows follow the style numbers, not the
     * id suffixes, so style 2 uses the views ending in 5.
     */
    private static final int[][] STYLE_VIEWS = {
            {R.id.callerName, R.id.callerNumber},
            {R.id.callerName2, R.id.callerNumber2},
            {R.id.callerName5, R.id.callerNumber5},
            {R.id.callerName3, R.id.callerNumber3},
            {R.id.callerName4, R.id.callerNumber4},
            {R.id.callerName6, R.id.callerNumber6},
            {R.id.callerName72, R.id.callerNumber72},
    };
    /**
     * 0 marks styles with no decline button to tap, here styles 2 and 3; style 3 is declined by
     * swipe in its own test.
     */
    private static final int[] DECLINE = {R.id.declineButton, R.id.declineButton2, 0, 0,
            R.id.declineButton4, R.id.declineButton6, R.id.declineButton7};

    private Application app;
    private CallSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new CallSettings(app);
        // Stored before any screen is built, so each rung screen shows these values.
        settings.setCallerName("Boss");
        settings.setCallerNumber("555 0100");
        // The host's ringtone: Robolectric plays only media it is told of.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(settings.getCallTune())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private syranex_callingActivity ring() {
        syranex_callingActivity activity = Robolectric.buildActivity(syranex_callingActivity.class).setup().get();
        // Idling runs the work the screen posts while opening, before the test inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void everyStyleShowsTheCallerIsLoggedAndDeclines() {
        // Emptying history first makes the final count equal the number of styles rung.
        syranex_HistryDatabase.getInstance(app).callDao().deleteAll();
        for (int style = 0; style < STYLE_VIEWS.length; style++) {
            settings.setScreenNumber(style);
            syranex_callingActivity call = ring();
            assertEquals("Boss", ((TextView) call.findViewById(STYLE_VIEWS[style][0])).getText().toString());
            assertEquals("555 0100", ((TextView) call.findViewById(STYLE_VIEWS[style][1])).getText().toString());
            // Styles with no decline button are left open, yet they still count in the history
            // check below.
            if (DECLINE[style] != 0) {
                call.findViewById(DECLINE[style]).performClick();
                assertTrue("style " + style, call.isFinishing());
            }
        }
        // One row per style means each screen logs the call when it rings, whether or not it was
        // declined.
        assertEquals(STYLE_VIEWS.length, syranex_HistryDatabase.getInstance(app).callDao().getAll().size());
        // get(0) is the first row returned; every row carries the same stored name.
        assertEquals("Boss", syranex_HistryDatabase.getInstance(app).callDao().getAll().get(0).callName);
    }

    @Test
    public void vibratesOnlyWhenSetAndLeavingStopsTheRinging() {
        settings.setScreenNumber(0);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        ring();
        // Vibration is off until set, so the first ring must not start the vibrator.
        assertFalse(shadowOf(vibrator).isVibrating());
        settings.setVibrating(true);
        syranex_callingActivity call = ring();
        assertTrue(shadowOf(vibrator).isVibrating());
        call.findViewById(R.id.declineButton).performClick();
        // Declining stops the vibrator that ringing started.
        assertFalse(shadowOf(vibrator).isVibrating());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // With the ring volume raised just above, the listener captures the shadow of the player
        // the screen creates, so its state can be checked after teardown.
        ShadowMediaPlayer[] tune = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tune[0] = shadow);
        // The controller is kept so the test drives pause, stop and destroy itself instead of
        // tapping decline.
        ActivityController<syranex_callingActivity> left = Robolectric.buildActivity(syranex_callingActivity.class).setup();
        assertEquals(ShadowMediaPlayer.State.STARTED, tune[0].getState());
        left.pause().stop().destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
        // Any state but STARTED passes, so stopping, resetting or releasing the player all satisfy
        // it.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, tune[0].getState());
    }

    /**
     * Sends down, one midpoint move and up, with event times spread over millis so the view sees
     * distance over that time; y grows downward, so a smaller toY is an upward swipe.
     */
    private static void swipe(View view, float fromY, float toY, long millis) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis / 2, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void swipeDownDeclinesSwipeUpAnswersShortOrSlowSwipesDoNothing() {
        settings.setScreenNumber(3);
        syranex_callingActivity call = ring();
        View answer = call.findViewById(R.id.answerButton3);
        // 50 px in 40 ms is too short and 200 px in 20 s too slow, so neither answers nor
        // declines.
        swipe(answer, 300, 250, 40);
        swipe(answer, 300, 100, 20000);
        assertFalse(call.isFinishing());
        assertEquals(View.GONE, call.findViewById(R.id.relFrag).getVisibility());
        // 200 px up in 40 ms answers, which makes the call fragment container visible.
        swipe(answer, 300, 100, 40);
        assertEquals(View.VISIBLE, call.findViewById(R.id.relFrag).getVisibility());

        call = ring();
        // The same speed downward declines and finishes the screen.
        swipe(call.findViewById(R.id.answerButton3), 100, 300, 40);
        assertTrue(call.isFinishing());
    }

    private syranex_callingActivity answer() {
        settings.setScreenNumber(0);
        syranex_callingActivity call = ring();
        // Style 0 answers with a tap, not a swipe.
        call.findViewById(R.id.answerButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return call;
    }

    @Test
    public void answeredCallShowsTheCallerAndEndsOnTheEndScreen() {
        syranex_callingActivity call = answer();
        assertEquals("Boss", ((TextView) call.findViewById(R.id.caller_name_inside)).getText().toString());
        assertEquals("555 0100", ((TextView) call.findViewById(R.id.caller_number_inside)).getText().toString());
        call.findViewById(R.id.img_end_call).performClick();
        // Ending shows the end screen at once but finishing is delayed: false right after the tap,
        // true after 1.5 s of looper time.
        assertEquals(View.VISIBLE, call.findViewById(R.id.end_screen).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.rel_caller).getVisibility());
        assertFalse(call.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(call.isFinishing());
    }

    @Test
    public void speakerPlaysTheRecordingOnlyWhenRecordingIsOn() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        settings.setRecordingName("/sdcard/rec.3gp");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/rec.3gp"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        syranex_callingActivity call = answer();
        call.findViewById(R.id.lin_speaker).performClick();
        // With recording off, the speaker tap leaves the plain speaker icon.
        assertEquals(R.drawable.speaker, shadowOf(((ImageView) call.findViewById(R.id.img_speaker)).getDrawable()).getCreatedFromResId());

        // Set before answer, so the next answered call plays the recording.
        settings.setRecording(true);
        ShadowMediaPlayer[] last = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> last[0] = shadow);
        call = answer();
        // Answering with recording on switches audio to in-call mode and starts a player on the
        // recording file.
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());
        assertEquals(DataSource.toDataSource("/sdcard/rec.3gp"), last[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, last[0].getState());
        call.findViewById(R.id.lin_speaker).performClick();
        // The speaker tap moves audio to in-communication mode and shows the active icon.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        assertEquals(R.drawable.speaker_active, shadowOf(((ImageView) call.findViewById(R.id.img_speaker)).getDrawable()).getCreatedFromResId());
    }
}
