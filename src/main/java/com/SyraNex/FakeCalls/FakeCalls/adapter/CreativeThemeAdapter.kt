/*
 * Builds the pages of a creative view pager, one per ThemeDrawable constant, so the user can pick
 * a caller screen theme. Each header page shows the theme's drawable, each content page shows a
 * check or uncheck mark, and the pager's bitmap request decodes the same drawable. Building a
 * header item also creates the CallSettings held in selector. Content items read selector to mark
 * the saved screen number, and on a click they write the new number to it and post it over
 * EventBus.
 */
package com.SyraNex.FakeCalls.FakeCalls.adapter

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.SyraNex.FakeCalls.FakeCalls.R
import com.SyraNex.FakeCalls.FakeCalls.models.IdHolder
import com.SyraNex.FakeCalls.FakeCalls.models.ThemeDrawable
import com.SyraNex.FakeCalls.FakeCalls.ui.syranex_callerScrreemns
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings
import com.tbuonomo.creativeviewpager.adapter.CreativePagerAdapter
import com.wooplr.spotlight.SpotlightView
import org.greenrobot.eventbus.EventBus

class CreativeThemeAdapter(val context: Context) : CreativePagerAdapter {
    /**
     * Stays null until the first header item is built. Until then, content items show the
     * unchecked image and their clicks save nothing.
     */
    var selector: CallSettings? = null
        private set

    /**
     * Positions index ThemeDrawable.values(), so the valid range is 0 until the number of
     * constants. With 5 constants, positions are 0 to 4.
     */
    override fun getCount() = ThemeDrawable.values().size

    override fun instantiateHeaderItem(
        inflater: LayoutInflater,
        container: ViewGroup,
        position: Int
    ): View {
        val view =
            inflater.inflate(R.layout.clogixitem_content_creativ, container, false).apply {
                val natureImage = findViewById<ImageView>(R.id.itemCreativeNatureImage)
                natureImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@CreativeThemeAdapter.context,
                        ThemeDrawable.values()[position].drawableId
                    )
                )
            }
        // A new CallSettings replaces the old one on every header inflation. The cast throws if
        // the adapter's context is not an Activity.
        selector = CallSettings(context as Activity)

        return view
    }

    override fun instantiateContentItem(
        inflater: LayoutInflater,
        container: ViewGroup,
        position: Int
    ): View {
        val view =
            inflater.inflate(R.layout.clogixitem_head_creativ, container, false).apply {
                val creativeImage = findViewById<ImageView>(R.id.itemCreativeImage)
                creativeImage.setImageDrawable(
                    ContextCompat.getDrawable(
                        this@CreativeThemeAdapter.context, if (selector?.screenNumber == position) {
                            R.drawable.check
                        } else {
                            R.drawable.uncheck
                        }
                    )
                )
                val handler = Handler()
                // Runs 250 ms later on the current thread's looper. A new post is made each time a
                // content item is inflated, so the hint can show again whenever page 3 is rebuilt.
                handler.postDelayed(Runnable {
                    // The selection hint is shown on the fourth page only
                    if (position == 3) {
                        // This cast throws unless the adapter's context is a
                        // syranex_callerScrreemns.
                        SpotlightView.Builder(
                            this@CreativeThemeAdapter.context as syranex_callerScrreemns
                        )
                            .introAnimationDuration(400)
                            .enableRevealAnimation(true)
                            .performClick(true)
                            .fadeinTextDuration(400)
                            .headingTvColor(this@CreativeThemeAdapter.context.resources.getColor(R.color.grad2))
                            .headingTvSize(32)
                            .headingTvText("Select a screen")
                            .subHeadingTvColor(Color.parseColor("#ffffff"))
                            .subHeadingTvSize(16)
                            .subHeadingTvText("Click this to\nselect a caller screen")
                            .maskColor(Color.parseColor("#dc000000"))
                            .target(creativeImage)
                            .lineAnimDuration(400)
                            .lineAndArcColor(this@CreativeThemeAdapter.context.resources.getColor(R.color.grad2))
                            .dismissOnTouch(true)
                            .dismissOnBackPress(true)
                            .enableDismissAfterShown(true)
                            .show()

                    }
                }, 250)

                // Only this image switches to check. Other pages keep the mark they were inflated
                // with until they are built again.
                creativeImage.setOnClickListener {
                    creativeImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@CreativeThemeAdapter.context,
                            R.drawable.check
                        )
                    )
                    // Subscribers get the chosen position first, and the setting is stored
                    // afterwards. If selector is null, the event is still posted.
                    EventBus.getDefault().post(IdHolder(position))
                    selector?.screenNumber = position
                }
            }

        return view
    }

    /**
     * Decodes the full-size bitmap of the same drawable the header shows. BitmapFactory returns
     * null if that resource cannot be decoded as a bitmap.
     */
    override fun requestBitmapAtPosition(position: Int) =
        BitmapFactory.decodeResource(context.resources, ThemeDrawable.values()[position].drawableId)

}
