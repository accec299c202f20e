/*
 * Robolectric tests of the main screen. setUp builds a fresh screen for each test, with a
 * CallSettings on the application. page finds the two pager pages by where the ringtone button
 * sits, and nextStarted reads the class of the next started activity Robolectric recorded. The
 * tests check each page button, back, the call-now countdown and its five-second alarm, the delay
 * MyService gets for a picked time today or tomorrow, the service's on and off actions, and
 * storing and ringing a picked ringtone.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.utils.AlarmReceiver;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings;
import com.SyraNex.FakeCalls.FakeCalls.utils.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The main screen, when the call comes and the ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Application app;
    private CallSettings settings;
    private syranex_firstActivtyMain main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new CallSettings(app);
        main = Robolectric.buildActivity(syranex_firstActivtyMain.class).setup().get();
    }

    /** Page 1 is the page with the ringtone button; page 0 the other one. */
    private View page(int position) {
        View ringtone = main.findViewById(R.id.ringtone);
        // The ringtone button's parent is taken as page 1, so that button must sit directly in its
        // page's root.
        View page1 = (View) ringtone.getParent();
        if (position == 1) {
            return page1;
        }
        android.view.ViewGroup pager = main.findViewById(R.id.mainViewPager);
        // Page 0 is whichever pager child is not page 1, so the pager must hold exactly these two
        // children.
        return pager.getChildAt(0) == page1 ? pager.getChildAt(1) : pager.getChildAt(0);
    }

    private String nextStarted() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void everyPageButtonWorks() {
        // Both pages carry the caller info, caller screen and time buttons under the same ids, so
        // each button is tried on each page.
        for (int position = 0; position < 2; position++) {
            page(position).findViewById(R.id.callerInfo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment sheet = main.getSupportFragmentManager().findFragmentByTag("syranex_BottomSheetMain");
            assertNotNull("page " + position, sheet);
            // The sheet is removed at once so the next page's tap can add a fresh one under the
            // same tag.
            main.getSupportFragmentManager().beginTransaction().remove(sheet).commitNow();

            page(position).findViewById(R.id.callerScreen).performClick();
            assertEquals(syranex_callerScrreemns.class.getName(), nextStarted());

            page(position).findViewById(R.id.setTime).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        }
        // Only page 1 has the audio and history buttons.
        page(1).findViewById(R.id.audio).performClick();
        assertEquals(syranex_AudioRecordingsActivity.class.getName(), nextStarted());
        page(1).findViewById(R.id.history).performClick();
        assertEquals(syranex_HoistoryActivity.class.getName(), nextStarted());
        main.findViewById(R.id.settingsButton).performClick();
        assertEquals(syranex_activitySettings.class.getName(), nextStarted());
    }

    @Test
    public void backOpensTheExitScreen() {
        main.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStarted());
        assertTrue(main.isFinishing());
    }

    @Test
    public void callNowRingsAfterFiveSeconds() {
        main.findViewById(R.id.callButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("CallNowDialogFragment");
        dialog.requireView().findViewById(R.id.btn_call_now).performClick();

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm fires 5 s after now on the elapsed-realtime clock, with 100 ms of leeway for
        // the time the test itself takes.
        assertTrue(Math.abs(SystemClock.elapsedRealtime() + 5000 - alarm.getTriggerAtMs()) < 100);
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());

        // After 1 s the countdown is still showing; after 5.5 s in all it is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.countdownLayout).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.countdownLayout).getVisibility());

        // The alarm is delivered by hand; starting from an application context, the receiver needs
        // FLAG_ACTIVITY_NEW_TASK to open the calling screen.
        new AlarmReceiver().onReceive(app, broadcast);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(syranex_callingActivity.class.getName(), call.getComponent().getClassName());
        assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Stores the clock form of the given time, taps call and returns the timesec extra MyService
     * was started with, or -1 if it is absent; this reaches the service only because the type was
     * set to 1 beforehand.
     */
    private long delayFor(Calendar time) {
        settings.setCallTimeClock(new SimpleDateFormat("h:mm a", Locale.US).format(time.getTime()));
        main.findViewById(R.id.callButton).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
        return service.getLongExtra("timesec", -1);
    }

    @Test
    public void aPickedTimeRingsThroughTheServiceTodayOrTomorrow() {
        page(0).findViewById(R.id.setTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime and the positive button go through the same callback as a user's pick; 13:05
        // must be stored as "1:05 PM" with type 1.
        picker.updateTime(13, 5);
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        assertEquals("1:05 PM", settings.getCallTimeClock());
        assertEquals(1, settings.getCallTimeType());

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 2);
        long delay = delayFor(soon);
        // Two minutes ahead, cut to the minute, lies 1 to 2 minutes away; e.g. at 10:00:30 the
        // call is at 10:02:00, 90 s later.
        assertTrue(delay > 60_000 && delay <= 120_000);

        Calendar passed = Calendar.getInstance();
        passed.add(Calendar.MINUTE, -2);
        long nextDay = delayFor(passed);
        // Two minutes back rolls to tomorrow; e.g. at 10:00:30 the call is at 09:58 the next day,
        // 24 h minus 150 s.
        assertTrue(nextDay > 24 * 3600_000L - 180_000 && nextDay <= 24 * 3600_000L - 120_000);

        Intent intent = new Intent(app, MyService.class).setAction("Turn On").putExtra("timesec", 3000L);
        // Turn Off right after Turn On must cancel the pending call, so 3 s later no activity has
        // been started.
        Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1)
                .withIntent(new Intent(app, MyService.class).setAction("Turn Off")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(app).getNextStartedActivity());
        // A lone Turn On with 3000 ms opens the calling screen once 3 s have passed.
        Robolectric.buildService(MyService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(syranex_callingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePickedRingtoneIsStoredAndRings() {
        page(1).findViewById(R.id.ringtone).performClick();
        // The picker is launched for a result, so its intent comes from the for-result queue.
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tune = Uri.parse("content://media/internal/audio/media/7");
        // Feeding the result back runs onActivityResult, which stores the URI as text.
        shadowOf(main).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tune));
        assertEquals(tune.toString(), settings.getCallTune());

        ArrayList<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        DataSource ringtone = DataSource.toDataSource(app, tune);
        // The tune is registered so a player can open it; the calling screen's first player must
        // use the stored tune.
        ShadowMediaPlayer.addMediaInfo(ringtone, new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(syranex_callingActivity.class).setup();
        assertEquals(ringtone, players.get(0).getDataSource());
    }
}
