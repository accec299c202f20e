/*
 * Converts the four dp values to pixels once, at construction, and hands the same rectangle to
 * every item.
 */
package com.SyraNex.FakeCalls.FakeCalls.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every cell of a RecyclerView the same spaces on each side, given in dp.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final Rect spacing;

    public SpacingItemDecoration(Context context, int left, int top, int right, int bottom) {
        float density = context.getResources().getDisplayMetrics().density;
        // Each side is rounded on its own: at density 2.75, 8 dp gives 22 px and 3 dp gives 8 px
        // (8.25 rounded).
        spacing = new Rect(Math.round(left * density), Math.round(top * density),
                Math.round(right * density), Math.round(bottom * density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // set copies the values, so later writes to outRect leave the shared spacing unchanged.
        outRect.set(spacing);
    }
}
