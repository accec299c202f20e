/*
 * Seven themes, NATURE0 to NATURE6, each mapped to one drawable resource; each constant's ordinal
 * equals the number in its name, from 0 to 6.
 */
package com.SyraNex.FakeCalls.FakeCalls.models;

import com.SyraNex.FakeCalls.FakeCalls.R;

public enum ThemeDrawable {
    NATURE0(R.drawable.samsng_theme),
    NATURE1(R.drawable.themes2png),
    NATURE2(R.drawable.new1_pre),
    NATURE3(R.drawable.new2_pre),
    NATURE4(R.drawable.new_pre3),
    NATURE5(R.drawable.new_pre4),
    NATURE6(R.drawable.new_pre5);

    private final int drawableId;

    ThemeDrawable(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
