/*
 * Handles a broadcast by starting the calling activity in a new task, which is required when
 * starting an activity from a receiver's non-activity context; a null context does nothing.
 */
package com.SyraNex.FakeCalls.FakeCalls.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_callingActivity;

public final class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null) {
            Intent showForegroundCall = new Intent(context, syranex_callingActivity.class);
            showForegroundCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(showForegroundCall);
        }

    }
}
