/*
 * Runs the main screen: onCreate sets the layout, the pager adapter and the two button listeners,
 * and startCall reads CallSettings to choose how the call is made. A call-time type of 0 opens the
 * call-now dialog. Any other type computes the delay to the stored clock time and passes it to
 * MyService, started in the foreground with the "Turn On" action. showTimeDialog writes a picked
 * time back in clockFormat and sets the type to 1, and showRingtoneDialog with onActivityResult
 * stores a picked ringtone URI, so all of them share the one settings object.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.adapter.MainPagerAdapter;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallNowDialogFragment;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings;
import com.SyraNex.FakeCalls.FakeCalls.utils.MyService;
import com.SyraNex.FakeCalls.FakeCalls.utils.customDynamicViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Main screen: the pager of setup pages, the call control and the settings control. The call comes
 * now (CallNowDialogFragment) until a clock time is picked, then MyService rings at that time.
 */
public class syranex_firstActivtyMain extends AppCompatActivity {
    /**
     * Request code that onActivityResult matches, to tell the ringtone picker's result apart from
     * other results.
     */
    private static final int RINGTONE_REQUEST = 7;
    // The stored clock time has the form of its default, "1:55 PM".
    private final SimpleDateFormat clockFormat = new SimpleDateFormat("h:mm a", Locale.US);
    /**
     * Set in onCreate; every later method reads or writes the stored call choices through it.
     */
    private CallSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        settings = new CallSettings(this);
        customDynamicViewPager pager = findViewById(R.id.mainViewPager);
        pager.setAdapter(new MainPagerAdapter(this));
        findViewById(R.id.callButton).setOnClickListener(view -> startCall());
        findViewById(R.id.settingsButton).setOnClickListener(view ->
                startActivity(new Intent(this, syranex_activitySettings.class)));
    }

    private void startCall() {
        // Type 0 means no clock time has been chosen; showTimeDialog is the code here that sets it
        // to 1.
        if (settings.getCallTimeType() == 0) {
            CallNowDialogFragment.Companion.create().show(getSupportFragmentManager(), "CallNowDialogFragment");
        } else {
            Intent intent = new Intent(this, MyService.class).setAction("Turn On");
            // The extra holds the delay in milliseconds as a long, from millisUntilCallTime.
            intent.putExtra("timesec", millisUntilCallTime());
            ContextCompat.startForegroundService(this, intent);
        }
    }

    /**
     * Milliseconds from now to the stored clock time, today or, once it has passed, tomorrow.
     */
    private long millisUntilCallTime() {
        Calendar now = Calendar.getInstance();
        Calendar time = storedCallTime();
        // Cloning now keeps today's date, so only the clock fields below change.
        Calendar call = (Calendar) now.clone();
        call.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        call.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        // Zeroing seconds and milliseconds makes the call land exactly on the minute instead of
        // carrying over the seconds of now.
        call.set(Calendar.SECOND, 0);
        call.set(Calendar.MILLISECOND, 0);
        // A time equal to or before now moves to the next day; e.g. at 14:30 a stored "1:05 PM"
        // gives 13:05 tomorrow, 22 h 35 min away.
        if (!call.after(now)) {
            call.add(Calendar.DAY_OF_MONTH, 1);
        }
        return call.getTimeInMillis() - now.getTimeInMillis();
    }

    /**
     * The stored clock time; only its hour and minute are read.
     */
    private Calendar storedCallTime() {
        // If parsing fails, the trace is printed and the Calendar keeps the current time;
        // millisUntilCallTime then finds that minute already reached and waits about a day.
        Calendar time = Calendar.getInstance();
        try {
            time.setTime(clockFormat.parse(settings.getCallTimeClock()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * The last argument asks for a 12-hour picker, matching the AM/PM form that is stored.
     */
    public void showTimeDialog() {
        Calendar time = storedCallTime();
        // The picker reports a 24-hour hour, so a pick of 13:05 is stored as "1:05 PM".
        new TimePickerDialog(this, (TimePicker picker, int hour, int minute) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(Calendar.HOUR_OF_DAY, hour);
            picked.set(Calendar.MINUTE, minute);
            settings.setCallTimeClock(clockFormat.format(picked.getTime()));
            // Setting the type switches startCall from the call-now dialog to the timed service.
            settings.setCallTimeType(1);
        }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), false).show();
    }

    public void showRingtoneDialog() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        // Passing the stored tune lets the picker open with it already selected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(settings.getCallTune()));
        startActivityForResult(intent, RINGTONE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes, cancelled picks and a null intent are ignored; a null
        // picked URI, which the picker returns for its silent choice, is also skipped below.
        if (requestCode == RINGTONE_REQUEST && resultCode == RESULT_OK && data != null) {
            Uri tune = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            if (tune != null) {
                settings.setCallTune(tune.toString());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave directly: it opens ExitActivity and finishes this screen so it is
        // not returned to.
        startActivity(new Intent(this, ExitActivity.class));
        finish();
    }
}
