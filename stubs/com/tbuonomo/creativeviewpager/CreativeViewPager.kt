// Stand-in for the CreativeViewPager library (not served by any registry here), written from the
// app's calls: a pager whose pages each show the adapter's header item over its content item, on
// the picture the adapter gives for the current page.
package com.tbuonomo.creativeviewpager

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.tbuonomo.creativeviewpager.adapter.CreativePagerAdapter

class CreativeViewPager(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val pager = ViewPager(context)

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showBitmap(position)
        })
    }

    var creativeViewPagerAdapter: CreativePagerAdapter? = null
        set(value) {
            field = value
            pager.adapter = value?.let { PagesAdapter(it) }
            showBitmap(pager.currentItem)
        }

    var currentItem: Int
        get() = pager.currentItem
        set(value) = pager.setCurrentItem(value, false)

    /**
     * The background switches to the new picture only once a page is selected, with no blend while
     * a swipe is under way, unlike the CreativeViewPager library, which fades between pictures as
     * the pages scroll.
     */
    private fun showBitmap(position: Int) {
        val bitmap = creativeViewPagerAdapter?.takeIf { position < it.getCount() }
            ?.requestBitmapAtPosition(position)
        background = bitmap?.let { BitmapDrawable(resources, it) }
    }

    private class PagesAdapter(val adapter: CreativePagerAdapter) : PagerAdapter() {
        override fun getCount() = adapter.getCount()

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(container.context)
            val page = LinearLayout(container.context)
            page.orientation = LinearLayout.VERTICAL
            page.addView(adapter.instantiateHeaderItem(inflater, page, position))
            page.addView(adapter.instantiateContentItem(inflater, page, position))
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
            container.removeView(page as View)
        }

        override fun isViewFromObject(view: View, page: Any) = view === page
    }
}
