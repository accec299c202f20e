/*
 * A full-screen splash that fills a progress bar over 3.5 seconds while Glide shows the splash
 * drawable, then opens syranex_firstActivtyMain and finishes itself. The animator's end listener
 * is the only trigger for leaving, and it is skipped while CallSettings.appOpenAdShown is true.
 * onDestroy strips that listener before cancelling, so a destroyed splash never starts the main
 * screen.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.SyraNex.FakeCalls.FakeCalls.R
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings
import com.bumptech.glide.Glide

class syranex_Soplash : AppCompatActivity() {

    private var activity: syranex_Soplash? = null

    private var handler: Handler? = null
    private var splashImage: ImageView? = null
    private var animator: ValueAnimator? = null

    companion object {
        @JvmField
        var instance: syranex_Soplash? = null

    }

    /**
     * finish() drops the splash from the back stack, so Back from the main screen does not return
     * here.
     */
    fun openMainActivity() {
        val mainIntent = Intent(this@syranex_Soplash, syranex_firstActivtyMain::class.java)
        startActivity(mainIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // this is splash screen activity of this project this splashscreen will show a banner image or item added by you in res->drawable-->splash
        setContentView(R.layout.splash_activty)
        activity = this
        handler = Handler(Looper.getMainLooper())
        splashImage = findViewById<ImageView>(R.id.imgSplash)
        // Values run from 0 to the bar's own max, so the bar is exactly full when the animation
        // ends, whatever max the layout sets.
        val animator = ValueAnimator.ofInt(0, findViewById<ProgressBar>(R.id.progressBar).max)
        animator.duration = 3500
        animator.addUpdateListener { animation ->
            findViewById<ProgressBar>(R.id.progressBar).progress = animation.animatedValue as Int
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                try {
                    // While CallSettings.appOpenAdShown is true, the splash does not navigate on its
                    // own when the animation ends.
                    if (!CallSettings.appOpenAdShown) {
                        openMainActivity()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    val mainIntent = Intent(this@syranex_Soplash, syranex_firstActivtyMain::class.java)
                    startActivity(mainIntent)
                    finish()
                }
                super.onAnimationEnd(animation)
            }

            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {
                super.onAnimationStart(animation, isReverse)
            }


        })
        animator.start()
        // The local val shadows the field, so it is copied here for onDestroy to reach.
        this.animator = animator
        // The !! assumes the layout contains imgSplash; without it onCreate throws.
        Glide.with(this).load(R.drawable.splash).into(splashImage!!)
    }

    override fun onDestroy() {
        // Leaving the splash, or rotating it, drops the pending move to the main screen.
        animator?.removeAllListeners()
        // cancel() would normally fire onAnimationEnd, which is why the listeners are removed on
        // the line before.
        animator?.cancel()
        super.onDestroy()
    }


}
