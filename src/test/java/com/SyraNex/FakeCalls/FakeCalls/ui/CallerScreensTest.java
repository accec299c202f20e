/*
 * Robolectric test of the style picker. It presets style 6, checks that the pager has seven pages
 * and opens on that one, moves to page 3, looks for the hint text, then taps the image on the page
 * in view and checks the stored style. Both helpers walk the whole view tree. find keeps only
 * views on the page currently scrolled into view, since other laid-out pages carry the same ids.
 */
package com.SyraNex.FakeCalls.FakeCalls.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.SyraNex.FakeCalls.FakeCalls.R;
import com.SyraNex.FakeCalls.FakeCalls.utils.CallSettings;
import com.tbuonomo.creativeviewpager.CreativeViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The call screen styles.
 */
@RunWith(RobolectricTestRunner.class)
public class CallerScreensTest {

    /** The views with this id on the pager's current page. */
    private static void find(View view, int id, ArrayList<View> found) {
        if (view.getId() == id) {
            // Assumes the image sits exactly two levels below its page; a deeper or shallower
            // layout would pick the wrong ancestor.
            View page = (View) view.getParent().getParent();
            // A page counts as current when its left edge equals its parent's scroll offset; e.g.
            // with pages 1080 wide, page 3 sits at left 3240 while scrollX is 3240.
            if (page.getLeft() == ((View) page.getParent()).getScrollX()) {
                found.add(view);
            }
        }
        // Recurses into every child, so matches at any depth are collected.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void sevenStylesWithAHintOnPageThreeAndATapStoresTheStyle() {
        CallSettings settings = new CallSettings(RuntimeEnvironment.getApplication());
        settings.setScreenNumber(6);
        syranex_callerScrreemns screens = Robolectric.buildActivity(syranex_callerScrreemns.class).setup().get();
        // Half a second of looper time lets the pager settle on the stored page before its
        // position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        CreativeViewPager pager = screens.findViewById(R.id.viewPager);
        assertEquals(7, pager.getCreativeViewPagerAdapter().getCount());
        assertEquals(6, pager.getCurrentItem());

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(findText(screens.getWindow().getDecorView(), "Select a screen"));

        ArrayList<View> shown = new ArrayList<>();
        find(screens.getWindow().getDecorView(), R.id.itemCreativeImage, shown);
        // Exactly one image may be found on the current page.
        assertEquals(1, shown.size());
        shown.get(0).performClick();
        // The tap stores the page index as the style and closes the screen.
        assertEquals(3, settings.getScreenNumber());
        assertTrue(screens.isFinishing());
    }

    private static View findText(View view, String text) {
        // contentEquals compares against the CharSequence itself, so styled text still matches.
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
