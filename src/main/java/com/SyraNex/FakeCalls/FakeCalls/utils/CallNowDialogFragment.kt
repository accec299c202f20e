/*
 * Shows a bottom sheet whose call-now button schedules a wakeup alarm that broadcasts to
 * AlarmReceiver five seconds later, and at the same moment starts a five-second on-screen
 * countdown. The alarm and the countdown run independently of each other. alarmManager and
 * alarmIntent stay unset until the first click.
 */
package com.SyraNex.FakeCalls.FakeCalls.utils

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.SyraNex.FakeCalls.FakeCalls.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class CallNowDialogFragment : BottomSheetDialogFragment() {

    private var alarmManager: AlarmManager? = null
    private lateinit var alarmIntent: PendingIntent


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is built, which is why it is called here rather than
        // in onCreateView.
        setStyle(STYLE_NORMAL, R.style.DialogStyle2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.bottom_callnow, container, false)

        // The dialog already exists when onCreateView runs, so its window can be told to resize
        // when the soft keyboard opens.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        view.findViewById<View>(R.id.btn_call_now)
            .setOnClickListener {

                alarmManager = activity?.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent(activity, AlarmReceiver::class.java)
                // Request code 0 with the same intent yields the same PendingIntent on every
                // click, so set replaces any alarm still pending instead of adding a second one.
                alarmIntent = PendingIntent.getBroadcast(activity, 0, intent, 0)

                // Fire the alarm five seconds from now
                alarmManager?.set(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime()+5000,
                    alarmIntent
                )

                // The timer ticks every 1000 ms over 5000 ms to match the alarm delay, but nothing
                // links it to the alarm.
                object : CountDownTimer(5000, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // The view is looked up on every tick, and a null view makes the tick do
                        // nothing.
                        getView()?.findViewById<LinearLayout>(R.id.countdownLayout)?.visibility =
                            View.VISIBLE

                        // Integer division floors the seconds, so 3999 ms remaining shows " 3".
                        getView()?.findViewById<TextView>(R.id.countdownText)?.text =
                            " " + (millisUntilFinished / 1000)
                    }

                    override fun onFinish() {
                        getView()?.findViewById<LinearLayout>(R.id.countdownLayout)?.visibility =
                            View.GONE

                    }
                }.start()


            }

        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "ActionBottomDialog"

        fun create(): CallNowDialogFragment {
            return CallNowDialogFragment()
        }
    }

}
