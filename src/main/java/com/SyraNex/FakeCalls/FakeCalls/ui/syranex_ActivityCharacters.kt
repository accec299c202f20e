/*
 * Lets the user pick a preset caller and returns the choice to the activity that started this one.
 * onCreate inflates the layout and, only when NetworkUtils reports a network, shows the ad frame
 * with a shimmer placeholder and starts an adaptive banner load; otherwise it hides the frame.
 * setupCharacters then fills a fixed list of twelve name and image pairs and shows them in a
 * two-column grid. A tap sets RESULT_OK with "name" and "img" extras and finishes, with the image
 * passed as a URI string built by getResourceUri rather than a resource id.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.SyraNex.FakeCalls.FakeCalls.R
import com.SyraNex.FakeCalls.FakeCalls.adapter.CharacterAdapter
import com.SyraNex.FakeCalls.FakeCalls.models.NamePair
import com.SyraNex.FakeCalls.FakeCalls.utils.NetworkUtils
import com.SyraNex.FakeCalls.FakeCalls.utils.SpacingItemDecoration
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError

class syranex_ActivityCharacters : AppCompatActivity() {

    /**
     * Holds the shimmer placeholder until an ad loads, then the AdView.
     */
    var adContainer: FrameLayout? = null
        private set
    /**
     * Inflated only when the network check passes; it stays null offline, where loadBannerAd is
     * never called.
     */
    var shimmerLayout: RelativeLayout? = null
        private set
    private var recyclerView: RecyclerView? = null
    private var adapter: CharacterAdapter? = null
    /**
     * Filled once in onCreate; the adapter receives this same list.
     */
    private val characters = ArrayList<NamePair>()
    private var adFrame: RelativeLayout? = null
    private var adView: AdView? = null

    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.recycler_view)
    }


    /**
     * Divides the screen width in pixels by density and truncates to get dp, e.g. 1080 px at
     * density 2.75 gives 392 dp.
     */
    private fun getAdSize(): AdSize {

        val display = windowManager.defaultDisplay

        val outMetrics = DisplayMetrics()

        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidth = (outMetrics.widthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)

    }

    /**
     * Creates a new AdView on every call; its size must be set before loadAd.
     */
    private fun loadBannerAd() {

        adView = AdView(this)
        adView!!.adUnitId = resources.getString(R.string.bannerAd)

        val adRequest = AdRequest.Builder().build()

        val adSize = getAdSize()

        // Set the adaptive ad size to the ad view.
        adView!!.setAdSize(adSize)

        adView!!.adListener = object : AdListener() {
            override fun onAdLoaded() {
                // The container is cleared first so the AdView replaces the shimmer instead of
                // sitting beside it.
                adContainer!!.removeAllViews()

                adContainer!!.addView(adView)
            }

            // On failure only the shimmer is hidden; the ad frame itself stays visible.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                if (shimmerLayout!!.visibility == View.VISIBLE) shimmerLayout!!.visibility =
                        View.GONE
            }
        }

        adView!!.loadAd(adRequest)
    }

    /**
     * The order of the add calls is the order of the grid.
     */
    private fun setupCharacters() {
        characters.add(NamePair("Dad", getResourceUri(this, R.drawable.clog_dadd)))
        characters.add(NamePair("Mom", getResourceUri(this, R.drawable.clog_mothr)))
        characters.add(NamePair("Boss", getResourceUri(this, R.drawable.clog_bos)))
        characters.add(
                NamePair(
                        "Boyfriend",
                        getResourceUri(this, R.drawable.clog_boyfrend)
                )
        )
        characters.add(
                NamePair(
                        "Girfriend",
                        getResourceUri(this, R.drawable.clog_girlfend)
                )
        )
        characters.add(
                NamePair(
                        "Husband",
                        getResourceUri(this, R.drawable.clog_fiance)
                )
        )
        characters.add(
                NamePair(
                        "Lawyer",
                        getResourceUri(this, R.drawable.clog_lawyr)
                )
        )
        characters.add(
                NamePair(
                        "Wife",
                        getResourceUri(this, R.drawable.clog_wife)
                )
        )
        characters.add(
                NamePair(
                        "Pizza",
                        getResourceUri(this, R.drawable.pza)
                )
        )
        characters.add(
                NamePair(
                        "President",
                        getResourceUri(this, R.drawable.prsident)
                )
        )
        characters.add(
                NamePair(
                        "Ronaldo",
                        getResourceUri(this, R.drawable.clog_cr7)
                )
        )
        characters.add(
                NamePair(
                        "Santa",
                        getResourceUri(this, R.drawable.santa_claus)
                )
        )

        adapter = CharacterAdapter(this, characters)

        recyclerView!!.setHasFixedSize(true)
        // A span of 2 gives two columns filled row by row, so the twelve entries make six rows.
        val gridLayoutManager = GridLayoutManager(this, 2)
        recyclerView!!.addItemDecoration(
                SpacingItemDecoration(
                        this,
                        2,
                        2,
                        2,
                        2
                )
        )
        recyclerView!!.layoutManager = gridLayoutManager
        recyclerView!!.adapter = adapter

        adapter!!.setListener(object : CharacterAdapter.OnCharacterClickListener {
            // model.first goes back as "name" and model.second as "img"; the caller reads these
            // from the result intent.
            override fun onCharacterClick(view: View, position: Int, model: NamePair) {
                val intent = Intent()
                intent.putExtra("name", model.first)
                intent.putExtra("img", model.second)
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.chractrs_actvty)

        initRecyclerView()

        // R.id.adView here is the FrameLayout container, not the AdView created in loadBannerAd.
        adContainer = findViewById(R.id.adView)
        adFrame = findViewById(R.id.rel_adFrame)

        // The network is checked once; no later retry loads an ad.
        if (NetworkUtils.isNetworkAvailable(this)) {
            adFrame!!.visibility = View.VISIBLE
            val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            shimmerLayout =
                    inflater.inflate(R.layout.shimmer_banner_layout, null) as RelativeLayout

            adContainer!!.removeAllViews()
            adContainer!!.addView(shimmerLayout)
            shimmerLayout!!.startLayoutAnimation()
            loadBannerAd()
        } else {
            adFrame!!.visibility = View.GONE
        }

        // This must run after initRecyclerView, since it dereferences recyclerView with !!.
        setupCharacters()
    }

    override fun onDestroy() {
        // The safe call covers the offline case, where no AdView was ever created.
        adView?.destroy()
        super.onDestroy()
    }

    companion object {

        fun getResourceUri(context: Context, resId: Int): String {
            return Uri.parse(
                    ContentResolver.SCHEME_ANDROID_RESOURCE +
                            "://" + context.resources.getResourcePackageName(resId)
                            + "/" + context.resources.getResourceTypeName(resId)
                            + "/" + context.resources.getResourceEntryName(resId)
            ).toString()
        }
    }

}
