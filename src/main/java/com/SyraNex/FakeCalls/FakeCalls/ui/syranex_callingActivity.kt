/*
 * Shows a simulated incoming call over the lock screen: it rings with a stored tune, can vibrate
 * in a loop, and logs a history record the moment it starts. Caller name, number, image, tune,
 * screen style, vibration and recording options are all read from CallSettings in onCreate, and
 * the screen style picks one of seven layouts. Answering stops the ringing, lays the CallScreens
 * fragment over the layout and can play a stored recording through the earpiece. Declining, or
 * leaving any other way, ends in onDestroy, which restores the audio mode, frees the player and
 * asks MyService to stop.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.SyraNex.FakeCalls.FakeCalls.R
import com.SyraNex.FakeCalls.FakeCalls.database.syranex_HistryDatabase
import com.SyraNex.FakeCalls.FakeCalls.models.CallRecord
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings
import com.SyraNex.FakeCalls.FakeCalls.utils.MyService
import com.SyraNex.FakeCalls.FakeCalls.utils.SwipeTouchListener
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mikhaellopez.circularimageview.CircularImageView
import com.skyfishjy.library.RippleBackground

import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Everything happens in onCreate and the button or swipe handlers it installs; the Ringtone
 * created there is passed into answerCall and declineCall rather than read back from the field.
 */
class syranex_callingActivity : AppCompatActivity() {

    /**
     * Kept so onDestroy can cancel a looping vibration that answerCall or declineCall did not
     * reach.
     */
    private var vibrator: Vibrator? = null
    /**
     * Held only so onDestroy can stop ringing if the activity closes before a button is pressed.
     */
    private var ringtone: Ringtone? = null
    private var bounceAnimation: Animation? = null
    private var historyDatabase: syranex_HistryDatabase? = null
    private var prefManager: CallSettings? = null
    /**
     * Copied from settings in onCreate and read by answerCall when recording playback is on; other
     * classes can read it but not set it.
     */
    var recordingPath: String? = null
        private set

    /**
     * Start empty and are filled from settings in onCreate; toString() on a null stored value
     * yields the text "null", which is what then appears on screen.
     */
    private var callerName = ""
    private var callerNumber = ""

    /**
     * Walks every running service, asking for up to Integer.MAX_VALUE entries, and matches
     * MyService by fully qualified class name. Any exception is printed and counts as not running,
     * so stopCallService then skips the stop.
     */
    private fun isCallServiceRunning(): Boolean {
        try {
            for (service in (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getRunningServices(Integer.MAX_VALUE)) {
                if (MyService::class.java.name == service.service.className) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Assigning systemUiVisibility replaces every earlier flag, so this must run after
     * makeStatusBarTransparent; it keeps that method's two layout flags and adds hidden navigation
     * and status bars with immersive mode.
     */
    private fun hideSystemUi() {
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    /**
     * Sets or clears one bit mask in the window flags and writes the attributes back. For example,
     * with flags 0b0110 and flag 0b0010, disabling gives 0b0100, and enabling 0b1000 gives 0b1110.
     */
    private fun setWindowFlag(flag: Int, enabled: Boolean) {
        val attributes = window.attributes
        attributes.flags = if (enabled) attributes.flags or flag else flag.inv() and attributes.flags
        window.attributes = attributes
    }

    /**
     * On API 19 and 20 it makes the status and navigation bars translucent. From API 21 it instead
     * clears the translucent status flag and paints both bars with color 0, which is fully
     * transparent. From API 19 on, content is laid out behind the bars.
     */
    private fun makeStatusBarTransparent() {
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = 0
            window.navigationBarColor = 0
        }
    }

    /**
     * android.R.id.content is the activity's root container, so the fragment covers whatever
     * setContentView placed there; commit() is asynchronous, so the swap happens after the caller
     * returns.
     */
    protected fun replaceFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment)
            .commit()
    }

    /**
     * These flags let the screen appear over the keyguard, wake the display and keep it lit while
     * the activity is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window.addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce)
        prefManager = CallSettings(this)
        historyDatabase = syranex_HistryDatabase.getInstance(this)

        // The CallSettings getters are nullable, hence the !! and toString() calls throughout.
        callerName = prefManager!!.callerName.toString()
        callerNumber = prefManager!!.callerNumber.toString()

        vibrator = this.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        makeStatusBarTransparent()
        hideSystemUi()
        // The stored tune string is parsed as a URI and played at once; the local r is captured by
        // every answer and decline listener below.
        val r = RingtoneManager.getRingtone(applicationContext, Uri.parse(prefManager!!.callTune))
        r.play()
        ringtone = r
        // Day, full English month name and four-digit year, then four spaces and a 12-hour clock;
        // hh with no "a" pattern letter means AM and PM are not marked.
        val callDate =
            SimpleDateFormat("dd MMMM yyyy    hh:mm:ss", Locale.US).format(Date())
        val callHistory = CallRecord()
        callHistory.callName = callerName
        callHistory.callNumber = callerNumber
        callHistory.callDate = callDate
        // One record is written per launch, before the user answers or declines, so declined calls
        // appear in the history too.
        historyDatabase?.callDao()?.insert(callHistory)



        recordingPath = prefManager!!.recordingName

        if (prefManager!!.isVibrating!!) {
            // A waveform of no delay, 1000 ms on and 1000 ms off; repeat index 0 loops it from the
            // start until cancel() is called.
            val vibratePattern = longArrayOf(0, 1000, 1000)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator?.vibrate(VibrationEffect.createWaveform(vibratePattern, 0))
            } else {
                vibrator?.vibrate(vibratePattern, 0)
            }
        }
        // The extras path skips the ringing layout and goes straight to the answered-call
        // fragment.
        if (intent.extras != null) {
            // A missing extra defaults to 5, so only an explicit screenNum of 0 stops the ringing
            // and opens the fragment; any other value changes nothing here and sets no layout.
            if (intent.getIntExtra("screenNum", 5) == 0) {
                r.stop()
                if (prefManager!!.isVibrating!!) {
                    vibrator?.cancel()
                }
                // The style comes from settings, not from the intent, and a null setting makes the
                // !! throw.
                val screenNum = prefManager!!.screenNumber
                replaceFragment(CallScreens.newInstance(screenNum!!))
            }
        } else {
            // Values 0 to 6 each choose a layout with its own view ids; any other value sets no
            // content view.
            when (prefManager!!.screenNumber) {
                0 -> {
                    // Style 0 has a bouncing image, tap-to-answer and tap-to-decline buttons, and
                    // a caller photo that stays hidden unless a custom image was set.
                    setContentView(R.layout.activity_call_screen)
                    val answerIV: ImageView = findViewById(R.id.bounceImage)
                    answerIV.startAnimation(bounceAnimation)
                    val answerButton: ImageView = findViewById(R.id.answerButton)
                    answerButton.setOnClickListener { this.answerCall(r) }
                    val name: TextView = findViewById(R.id.callerName)
                    name.text = callerName
                    val number: TextView = findViewById(R.id.callerNumber)
                    number.text = callerNumber

                    if (prefManager!!.callerImage != getResourceUri(this, R.drawable.img)) {
                        val iv: ImageView = findViewById(R.id.imgCaller)
                        iv.visibility = View.VISIBLE
                        Glide.with(this).load(prefManager!!.callerImage)
                            .into(findViewById<ImageView>(R.id.imgCaller))
                    }
                    val declineButton: ImageView = findViewById(R.id.declineButton)
                    declineButton.setOnClickListener {
                        this.declineCall(r)
                    }
                }
                1 -> {
                    setContentView(R.layout.activity_call_screen_2)
                    // The caller image, whether default or custom, is drawn blurred with radius 22
                    // as the full background.
                    Glide.with(this).load(prefManager!!.callerImage).apply(
                        RequestOptions.bitmapTransform(
                            BlurTransformation(
                                22
                            )
                        )
                    ).into(
                        findViewById<ImageView>(R.id.blurredBackground2)
                    )

                    // Both ripple rings start together and run behind the answer and decline
                    // buttons.
                    val ripple: RippleBackground = findViewById(R.id.rip1)
                    val ripple2: RippleBackground = findViewById(R.id.rip2)
                    ripple.startRippleAnimation()

                    ripple2.startRippleAnimation()

                    val answerButton: ImageView = findViewById(R.id.answerButton2)
                    answerButton.setOnClickListener { this.answerCall(r) }
                    val name: TextView = findViewById(R.id.callerName2)
                    name.text = callerName
                    val number: TextView = findViewById(R.id.callerNumber2)
                    number.text = callerNumber
                    if (prefManager!!.callerImage != getResourceUri(this, R.drawable.img)) {
                        Glide.with(this).load(prefManager!!.callerImage)
                            .into(findViewById<ImageView>(R.id.callerImage2))
                    }
                    val declineButton: ImageView = findViewById(R.id.declineButton2)
                    declineButton.setOnClickListener {
                        this.declineCall(r)
                    }
                }

                // Styles 2 and 3 have no decline button: swiping the answer button up answers,
                // swiping it down declines, and a tap also answers.
                2 -> {
                    setContentView(R.layout.activity_call_screen_3i)

                    Glide.with(this).load(prefManager!!.callerImage)
                        .into(findViewById<CircularImageView>(R.id.callerImage5))

                    val answerButton: ImageView = findViewById(R.id.answerButton5)
                    answerButton.startAnimation(bounceAnimation)
                    try {

                        // The anonymous subclass calls back into the activity through
                        // this@syranex_callingActivity, because a bare this here is the listener;
                        // each override still calls super after acting.
                        answerButton.setOnTouchListener(object : SwipeTouchListener(this) {
                            override fun onSwipeUp() {
                                this@syranex_callingActivity.answerCall(r)
                                super.onSwipeUp()
                            }

                            override fun onSwipeDown() {
                                this@syranex_callingActivity.declineCall(r)
                                super.onSwipeDown()
                            }

                        })
                    } catch (e: Exception) {

                    }
                    answerButton.setOnClickListener {
                        this.answerCall(r)
                    }
                    val name: TextView = findViewById(R.id.callerName5)
                    name.text = callerName
                    val number: TextView = findViewById(R.id.callerNumber5)
                    number.text = callerNumber
                    if (!(prefManager!!.callerImage == getResourceUri(
                            this,
                            R.drawable.img
                        ))
                    ) {
                        Glide.with(this).load(prefManager!!.callerImage)
                            .into(findViewById<CircularImageView>(R.id.callerImage5))
                    }

                }

                // Same controls as style 2, but bound to the activity_call_screen_3 layout and its
                // ids ending in 3.
                3 -> {
                    setContentView(R.layout.activity_call_screen_3)

                    Glide.with(this).load(prefManager!!.callerImage)
                        .into(findViewById<CircularImageView>(R.id.callerImage3))

                    val answerButton: ImageView = findViewById(R.id.answerButton3)
                    answerButton.startAnimation(bounceAnimation)
                    try {

                        answerButton.setOnTouchListener(object : SwipeTouchListener(this) {
                            override fun onSwipeUp() {
                                this@syranex_callingActivity.answerCall(r)
                                super.onSwipeUp()
                            }

                            override fun onSwipeDown() {
                                this@syranex_callingActivity.declineCall(r)
                                super.onSwipeDown()
                            }

                        })
                    } catch (e: Exception) {

                    }
                    answerButton.setOnClickListener {
                        this.answerCall(r)
                    }
                    val name: TextView = findViewById(R.id.callerName3)
                    name.text = callerName
                    val number: TextView = findViewById(R.id.callerNumber3)
                    number.text = callerNumber
                    if (!(prefManager!!.callerImage == getResourceUri(
                            this,
                            R.drawable.img
                        ))
                    ) {
                        Glide.with(this).load(prefManager!!.callerImage)
                            .into(findViewById<CircularImageView>(R.id.callerImage3))
                    }

                }

                // Style 4 uses plain tap buttons for answer and decline with no animation.
                4 -> {
                    setContentView(R.layout.activity_call_screen_4)

                    Glide.with(this).load(prefManager!!.callerImage)
                        .into(findViewById<CircularImageView>(R.id.callerImage4))

                    val answerButton: ImageView = findViewById(R.id.answerButton4)

                    answerButton.setOnClickListener { this.answerCall(r) }
                    val name: TextView = findViewById(R.id.callerName4)
                    name.text = callerName
                    val number: TextView = findViewById(R.id.callerNumber4)
                    number.text = callerNumber
                    if (prefManager!!.callerImage != getResourceUri(this, R.drawable.img)) {
                        Glide.with(this).load(prefManager!!.callerImage)
                            .into(findViewById<CircularImageView>(R.id.callerImage4))
                    }
                    val declineButton: ImageView = findViewById(R.id.declineButton4)
                    declineButton.setOnClickListener {
                        this.declineCall(r)
                    }

                }
                // Style 5 uses the activity_call_screen_6 layout, with ids ending in 6 and two
                // ripple rings.
                5 -> {
                    setContentView(R.layout.activity_call_screen_6)

                    Glide.with(this).load(prefManager!!.callerImage)
                        .into(findViewById<CircularImageView>(R.id.callerImage6))

                    val ripple: RippleBackground = findViewById(R.id.rip61)
                    val ripple2: RippleBackground = findViewById(R.id.rip62)
                    ripple.startRippleAnimation()

                    ripple2.startRippleAnimation()

                    val answerButton: ImageView = findViewById(R.id.answerButton6)

                    answerButton.setOnClickListener { this.answerCall(r) }
                    val name: TextView = findViewById(R.id.callerName6)
                    name.text = callerName
                    val number: TextView = findViewById(R.id.callerNumber6)
                    number.text = callerNumber
                    if (prefManager!!.callerImage != getResourceUri(this, R.drawable.img)) {
                        Glide.with(this).load(prefManager!!.callerImage)
                            .into(findViewById<CircularImageView>(R.id.callerImage6))
                    }
                    val declineButton: ImageView = findViewById(R.id.declineButton6)
                    declineButton.setOnClickListener {
                        this.declineCall(r)
                    }

                }
                // Style 6 uses the activity_call_screen_7 layout; its name and number views end in
                // 72 while the other ids end in 7.
                6 -> {
                    setContentView(R.layout.activity_call_screen_7)

                    Glide.with(this).load(prefManager!!.callerImage)
                        .into(findViewById<CircularImageView>(R.id.callerImage7))

                    val ripple: RippleBackground = findViewById(R.id.rip71)
                    val ripple2: RippleBackground = findViewById(R.id.rip72)
                    ripple.startRippleAnimation()

                    ripple2.startRippleAnimation()

                    val answerButton: ImageView = findViewById(R.id.answerButton7)

                    answerButton.setOnClickListener { this.answerCall(r) }
                    val name: TextView = findViewById(R.id.callerName72)
                    name.text = callerName
                    val number: TextView = findViewById(R.id.callerNumber72)
                    number.text = callerNumber
                    if (prefManager!!.callerImage != getResourceUri(this, R.drawable.img)) {
                        Glide.with(this).load(prefManager!!.callerImage)
                            .into(findViewById<CircularImageView>(R.id.callerImage7))
                    }
                    val declineButton: ImageView = findViewById(R.id.declineButton7)
                    declineButton.setOnClickListener {
                        this.declineCall(r)
                    }

                }
            }
        }
    }

    /**
     * Vibration is cancelled only when the setting is on, since only then was it started. The
     * ringtone is stopped, then relFrag, which every layout must contain, is made visible and the
     * fragment for the current style replaces the content. The recording, when enabled, plays
     * through the earpiece, not the speaker.
     */
    fun answerCall(r: Ringtone) {
        if (prefManager!!.isVibrating!!) {
            vibrator?.cancel()
        }
        r.stop()
        val relFrag: RelativeLayout = findViewById(R.id.relFrag)
        relFrag.visibility = View.VISIBLE
        replaceFragment(CallScreens.newInstance(prefManager!!.screenNumber!!))

        if (prefManager!!.isRecording!!) {
            playRecording(recordingPath, false)
        }
    }

    /**
     * Holds the player made by the latest playRecording so stopAndReleasePlayer can free it; it
     * stays null until a call is answered with recording on.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * finish() then leads to onDestroy, which stops the same things again; the player field is
     * already null by then, so that second release does nothing.
     */
    fun declineCall(r: Ringtone) {
        vibrator?.cancel()
        stopAndReleasePlayer()
        r.stop()
        finish()
    }

    /**
     * Each call builds a new MediaPlayer and replaces the stored one. With onSpeaker false, the
     * voice-call stream, MODE_IN_CALL and a disabled speakerphone send audio to the earpiece, the
     * way a real call would sound. With true, it uses music attributes on the default output.
     * prepare() blocks until the file is ready.
     */
    fun playRecording(path: String?, onSpeaker: Boolean) {
        val mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        mAudioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        val mediaPlayer1 = MediaPlayer()
        try {
            mediaPlayer1.setDataSource(path)
            if (onSpeaker) {
                Log.d("mAudioManagerasd", "startPlaying:         " + onSpeaker)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val audioAttributes = AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()
                    mediaPlayer1.setAudioAttributes(audioAttributes)
                } else mediaPlayer1.setAudioStreamType(AudioManager.STREAM_MUSIC)
                if (mediaPlayer1.isPlaying) {
                    mediaPlayer1.stop()
                    mediaPlayer1.reset()
                }
            } else {
                Log.d("mAudioManagerasd", "startPlaying222222:         " + onSpeaker)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val audioAttributes = AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).build()
                    mediaPlayer1.setAudioAttributes(audioAttributes)
                    mAudioManager.mode = AudioManager.MODE_IN_CALL
                    mAudioManager.isSpeakerphoneOn = false
                } else {
                    mAudioManager.mode = AudioManager.MODE_IN_CALL
                    mediaPlayer1.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                }
            }
            mediaPlayer1.prepare()
            mediaPlayer1.start()
        } catch (e: IOException) {
            // Only IOException is caught; the player is still stored below, so it is released when
            // the screen closes.
            Log.e("Loagasd", "prepare() failed")
        }
        mediaPlayer = mediaPlayer1
    }

    /**
     * Stops, resets and releases in that order, then clears the field so later calls do nothing.
     */
    fun stopAndReleasePlayer() {
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun getResourceUri(context: Context, resourceId: Int): String {
        return Uri.parse(
            ((((ContentResolver.SCHEME_ANDROID_RESOURCE + "://") + context.resources.getResourcePackageName(
                resourceId
            )) + "/") + context.resources.getResourceTypeName(
                resourceId
            )
                    + "/") + context.resources.getResourceEntryName(
                resourceId
            )
        )
            .toString()
    }

    /**
     * Runs after a decline, a back press or any other exit, so cleanup does not depend on which
     * button was used.
     */
    override fun onDestroy() {
        // Leaving while it still rings stops the ringtone and the vibration too.
        ringtone?.stop()
        vibrator?.cancel()
        // The audio mode that an answered call set goes back to normal.
        (getSystemService(Context.AUDIO_SERVICE) as AudioManager).mode = AudioManager.MODE_NORMAL
        // The player is released before the service is told to stop, and super.onDestroy() runs
        // last.
        stopAndReleasePlayer()
        stopCallService()
        super.onDestroy()
    }

    /**
     * From Android O it sends MyService a "Turn Off" action through startService, and MyService
     * decides how to stop. Below O it calls stopService directly. Both paths act only when
     * isCallServiceRunning finds the service. Exceptions are caught and printed, including the
     * IllegalStateException that startService throws on O and later while the app is in the
     * background.
     */
    fun stopCallService() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isCallServiceRunning()) {
                    val bkgServiceIntent = Intent(this, MyService::class.java)
                    startService(bkgServiceIntent.setAction("Turn Off"))
                }
            } else if (isCallServiceRunning()) {
                stopService(Intent(this, MyService::class.java))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
