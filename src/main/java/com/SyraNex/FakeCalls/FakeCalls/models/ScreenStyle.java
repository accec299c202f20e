/*
 * Two screen styles, each pairing a numeric id with a layout resource: RED has id 1 and
 * middle_screen_two, BLUE has id 2 and middle_screen.
 */
package com.SyraNex.FakeCalls.FakeCalls.models;

import com.SyraNex.FakeCalls.FakeCalls.R;

public enum ScreenStyle {
    RED(1, R.layout.middle_screen_two),
    BLUE(2, R.layout.middle_screen);

    private int id;
    private int layoutId;

    ScreenStyle(int id, int layoutId) {
        this.id = id;
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public int getId() {
        return id;
    }
}
