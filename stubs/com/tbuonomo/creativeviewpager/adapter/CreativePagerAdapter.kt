// Stand-in for the CreativeViewPager library (not served by any registry here), written from the
// app's calls: the pages that CreativeViewPager shows.
package com.tbuonomo.creativeviewpager.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

interface CreativePagerAdapter {
    fun getCount(): Int

    fun instantiateHeaderItem(inflater: LayoutInflater, container: ViewGroup, position: Int): View

    fun instantiateContentItem(inflater: LayoutInflater, container: ViewGroup, position: Int): View

    /** The picture behind the page at this position. */
    fun requestBitmapAtPosition(position: Int): Bitmap?
}
