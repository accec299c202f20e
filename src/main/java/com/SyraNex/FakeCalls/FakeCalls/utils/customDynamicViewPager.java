package com.SyraNex.FakeCalls.FakeCalls.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that wraps its height to its tallest child instead of filling the parent.
 */
public final class customDynamicViewPager extends ViewPager {
   public customDynamicViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int childCount = this.getChildCount();
      int maxHeight = 0;

      // use the tallest child's height as the pager height
      for (int index = 0; index < childCount; index++) {
         View child = this.getChildAt(index);
         // An UNSPECIFIED height spec lets each child report its natural height.
         child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
         int measuredHeight = child.getMeasuredHeight();
         if (measuredHeight > maxHeight) {
            maxHeight = measuredHeight;
         }
      }

      // With no children or all zero heights the original spec is kept.
      if (maxHeight != 0) {
         // For example, children of 200 and 350 px fix the pager at 350 px.
         heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
      }

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }
}
