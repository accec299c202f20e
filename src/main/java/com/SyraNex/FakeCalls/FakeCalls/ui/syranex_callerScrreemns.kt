/*
 * Shows a CreativeViewPager of call-screen themes, with an adaptive banner ad at the bottom when
 * online and a preloaded interstitial shown on the way out. onCreate puts a shimmer placeholder in
 * the ad container, and the banner's listener replaces it on load or hides it on failure. Back
 * presses and IdHolder events delivered through EventBus between onStart and onStop share one exit
 * path. If an interstitial is loaded, it is shown after a one-second progress overlay, and the
 * activity finishes when the ad is dismissed or fails to show. interstitialAd is the shared state:
 * it is set on load and cleared once shown, so each loaded ad is shown at most once.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.SyraNex.FakeCalls.FakeCalls.R
import com.SyraNex.FakeCalls.FakeCalls.adapter.CreativeThemeAdapter
import com.SyraNex.FakeCalls.FakeCalls.models.IdHolder
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings
import com.SyraNex.FakeCalls.FakeCalls.utils.NetworkUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.tbuonomo.creativeviewpager.CreativeViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class syranex_callerScrreemns : AppCompatActivity() {
    /**
     * Created only by loadBannerAd, so it stays null when offline; onDestroy releases it.
     */
    private var bannerAdView: AdView? = null
    /**
     * Inflated only on the online path, which is also the only path that loads the banner, so the
     * banner listener's !! on it holds.
     */
    var shimmerLayout: RelativeLayout? = null
    var adContainer: FrameLayout? = null
    var adProgressLayout: LinearLayout? = null


    /**
     * Null until the load callback succeeds, after a failed load, and again once the ad has shown.
     */
    var interstitialAd: InterstitialAd? = null
    private var adFrame: RelativeLayout? = null
    private var callHelper: CallSettings? = null

    /**
     * Converts screen width from pixels to dp for the adaptive size, e.g. 1080 px at density 2.75
     * gives 392.7, truncated to 392 dp; the SDK then picks the height for that width in the
     * current orientation.
     */
    private fun buildAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels.toFloat()
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this,
            adWidth
        )
    }

    /**
     * The banner is attached only after it loads, so the shimmer stays visible until then.
     */
    private fun loadBannerAd() {

        bannerAdView = AdView(this)
        bannerAdView!!.adUnitId = resources.getString(R.string.bannerAd)
        val adRequest: AdRequest = AdRequest.Builder().build()

        val adSize: AdSize = buildAdSize()
        bannerAdView!!.setAdSize(adSize)


        bannerAdView!!.adListener = object : AdListener() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // On failure only the shimmer is hidden; adFrame stays visible but is left empty.
                if (shimmerLayout!!.visibility == View.VISIBLE) shimmerLayout!!.visibility =
                    View.GONE


            }

            override fun onAdLoaded() {

                // Clearing first removes the shimmer placeholder before the loaded banner takes
                // its place.
                adContainer!!.removeAllViews()
                adContainer!!.addView(bannerAdView)

            }
        }
        bannerAdView!!.loadAd(adRequest)
    }

    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        InterstitialAd.load(
            this,
            resources.getString(R.string.interstitialAd),
            adRequest,
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(loadedAd: InterstitialAd) {
                    interstitialAd = loadedAd
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    Log.d("lolo", adError.message)
                    interstitialAd = null
                }

            })
    }

    /**
     * With an ad loaded, Back does not close at once; finish() comes later from the full-screen
     * callbacks.
     */
    override fun onBackPressed() {

        if (interstitialAd != null) {
            adProgressLayout!!.visibility = View.VISIBLE
            Handler(Looper.myLooper()!!).postDelayed({
                // A second request within the second finds the ad already shown and cleared.
                interstitialAd?.show(this)
                adProgressLayout!!.visibility = View.GONE
            }, 1000L)
            // The callback is set synchronously, before the delayed show runs, so it is in place
            // when the ad appears.
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    finish()
                    Log.d("TAG", "The ad was dismissed.")

                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("TAG", "The ad failed to show.")
                    finish()
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("TAG", "The ad was shown.")
                    // Clearing here makes a later Back take the plain super path.
                    interstitialAd = null
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.call_screns_activty)
        callHelper = CallSettings(this)
        adContainer = findViewById(R.id.adView)
        adFrame = findViewById(R.id.rel_adFrame)
        adProgressLayout = findViewById(R.id.llshowAdsProgress)

        // Both branches use adFrame, so the view lookups above must come first.
        if (NetworkUtils.isOnline(this)) {
            adFrame!!.visibility = View.VISIBLE
            val inflater: LayoutInflater? =
                if (getSystemService(Context.LAYOUT_INFLATER_SERVICE) != null) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE
                ) as LayoutInflater else null
            shimmerLayout = inflater!!.inflate(R.layout.shimmer_banner_layout, null) as RelativeLayout
            adContainer!!.removeAllViews()
            adContainer!!.addView(shimmerLayout)
            shimmerLayout!!.startLayoutAnimation()
            loadBannerAd()


        } else {
            adFrame!!.visibility = View.GONE
        }
        // Loaded even offline; a failed load leaves interstitialAd null, so Back then behaves
        // normally.
        loadInterstitialAd()
        val pagerAdapter = CreativeThemeAdapter(
            this
        )
        // The posted block runs after onCreate returns, so the adapter set below is already
        // attached when the saved screen number is selected; the !! throws if CallSettings returns
        // null.
        Handler().postDelayed(
            { findViewById<CreativeViewPager>(R.id.viewPager).currentItem = callHelper?.getScreenNumber()!! },
            100
        )
        findViewById<CreativeViewPager>(R.id.viewPager).creativeViewPagerAdapter = pagerAdapter

    }

    /**
     * Registering in onStart and unregistering in onStop limits event delivery to while the screen
     * is visible.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this@syranex_callerScrreemns)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        bannerAdView?.destroy()
        super.onDestroy()
    }


    /**
     * The event's contents are ignored; any IdHolder posted while visible acts as a request to
     * leave, with the same ad flow as Back, except that with no ad it simply finishes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: IdHolder) {
        if (interstitialAd != null) {
            adProgressLayout!!.visibility = View.VISIBLE
            Handler(Looper.myLooper()!!).postDelayed({
                // A second request within the second finds the ad already shown and cleared.
                interstitialAd?.show(this)
                adProgressLayout!!.visibility = View.GONE
            }, 1000L)
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    finish()
                    Log.d("TAG", "The ad was dismissed.")

                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("TAG", "The ad failed to show.")
                    finish()
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("TAG", "The ad was shown.")
                    interstitialAd = null
                }
            }
        } else {
            // Without a loaded ad the screen closes immediately, with no overlay.
            finish()
        }
    }

}
