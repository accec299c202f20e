/*
 * Runs as a started service that posts a delayed launch of syranex_callingActivity for requests
 * with an action other than "Turn Off", and clears pending launches and stops itself for "Turn
 * Off". On API 26 and above, every start request also posts a low-importance foreground
 * notification. Because the handler is shared across requests, one "Turn Off" clears every launch
 * posted so far.
 */
package com.SyraNex.FakeCalls.FakeCalls.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.SyraNex.FakeCalls.FakeCalls.R
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_callingActivity

class MyService : Service() {
    // Posts the delayed launch; a stop request removes it.
    private val handler = Handler()

    override fun onBind(intent: Intent): IBinder? {
        TODO("Return the communication channel to the service.")
    }

    private fun showForegroundNotification() {
        try {
            val context: Context = applicationContext
            // Using the package name as the channel id means repeated calls reuse one channel
            // rather than creating new ones.
            val channelId = context.getPackageName()
            val importance = NotificationManager.IMPORTANCE_LOW
            val name = "Fake call prank scheduled"
            // NotificationChannel needs API 26, which is why onStartCommand checks the SDK version
            // before calling this method.
            val channel = NotificationChannel(channelId, name, importance)
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
            val builder = NotificationCompat.Builder(this, channelId)
                .setOngoing(false)
                .setSmallIcon(R.drawable.icon4)
            val notification = builder.setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentText("msg").build()

            // The fixed id 3 makes each call update the same notification instead of stacking new
            // ones.
            startForeground(3, notification)
        } catch (e: Exception) {
            // Any exception is only printed, and the service goes on without foreground status.
            e.printStackTrace()
        }

    }




    override fun onCreate() {
        super.onCreate()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // An intent without an action skips to the notification step. This includes the null
        // intent that a sticky restart delivers.
        intent?.action?.let {
            try {
                if (intent!!.action == "Turn Off") {
                    try {
                        handler.removeCallbacksAndMessages(null)
                        stopSelf()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                } else {
                    // If the extra is missing, the delay defaults to 3000 ms.
                    val delay = intent.getLongExtra("timesec", 3000)
                    // A delay of 222 skips scheduling the call screen
                    if (222L != delay) {
                        // The handler binds to the main looper, since the service is created there.
                        handler.postDelayed(object : Runnable {
                            // The launch runs 500 ms before the requested delay. For example, a
                            // timesec of 3000 launches after 2500 ms.
                            override fun run() {
                                val callIntent = Intent(this@MyService, syranex_callingActivity::class.java)
                                // A service has no task of its own, so starting an activity from
                                // it needs FLAG_ACTIVITY_NEW_TASK.
                                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                callIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                callIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                startActivity(callIntent)
                            }
                        }, delay - 500)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showForegroundNotification()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // START_STICKY asks the system to recreate the service after it is killed. The restart
        // comes back here with a null intent.
        return START_STICKY
    }
}
