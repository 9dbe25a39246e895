/*
 * Checks the app's profile rules and its wheel picker under Robolectric. It covers name checks,
 * phone masking and size formatting, whether WheelView wraps or clamps its current item, and how
 * WheelRecycle sorts a layout's children into a kept range and two pools. The wheel helper builds
 * a five-item WheelView whose adapter returns fresh blank Views, so the tests depend only on
 * indices and on which View instance is which.
 */
package com.lanrelor.kuaiqu;

import static org.junit.Assert.*;

import android.view.*;
import android.widget.LinearLayout;

import com.lanrelor.kuaiqu.util.*;
import com.lanrelor.kuaiqu.view.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {
    @Test
    public void namesPhonesAndSizes() {
        // By these four cases a name may hold a digit but not start with one, and may not contain
        // @ or #.
        assertTrue(AppUtils.isValidName("小王2"));
        assertFalse(AppUtils.isValidName("2小王"));
        assertFalse(AppUtils.isValidName("小@王"));
        assertFalse(AppUtils.isValidName("小王#"));
        // An 11-digit number keeps its first three and last four digits; the middle four become
        // asterisks.
        assertEquals("138****8000", AppUtils.maskPhoneNumber("13800138000"));
        // 1023 is below 1024 and stays in bytes; 1572864 is 1.5 × 1048576, giving 1.50MB; every
        // result has two decimals.
        assertEquals("1023.00B", FileUtil.formatSize(1023));
        assertEquals("1.50MB", FileUtil.formatSize(1572864));
        // The 2L matters, since the int 2 << 30 overflows to Integer.MIN_VALUE; as a long it is 2
        // × 1073741824, giving 2.00GB.
        assertEquals("2.00GB", FileUtil.formatSize(2L << 30));
    }

    private static WheelView wheel(boolean cyclic) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setCyclic(cyclic);
        wheel.setViewAdapter(new WheelViewAdapter() {
            public int getItemsCount() { return 5; }
            public View getItem(int i, View v, ViewGroup p) { return new View(wheel.getContext()); }
            public View getEmptyItem(View v, ViewGroup p) { return new View(wheel.getContext()); }
        });
        return wheel;
    }

    @Test
    public void wheelWrapsWhenCyclicAndStopsAtItsEndsOtherwise() {
        WheelView cyclic = wheel(true), plain = wheel(false);
        cyclic.setCurrentItem(-1);
        plain.setCurrentItem(-1);
        // With 5 items, -1 wraps to 4 on the cyclic wheel and clamps to 0 on the plain one.
        assertEquals(4, cyclic.getCurrentItem());
        assertEquals(0, plain.getCurrentItem());
        cyclic.setCurrentItem(7);
        plain.setCurrentItem(7);
        // 7 wraps to 7 mod 5 = 2 when cyclic and clamps to the last index, 4, otherwise.
        assertEquals(2, cyclic.getCurrentItem());
        assertEquals(4, plain.getCurrentItem());
    }

    @Test
    public void recycleKeepsTheRangeAndPoolsTheRest() {
        WheelView wheel = wheel(false);
        WheelRecycle recycle = new WheelRecycle(wheel);
        LinearLayout layout = new LinearLayout(wheel.getContext());
        View[] views = new View[8]; // items -2 to 5 of 5
        for (int i = 0; i < 8; i++) layout.addView(views[i] = new View(wheel.getContext()));
        // The children stand for items -2 to 5. Range (0, 3) keeps views[2..4], which are items 0
        // to 2, so three children remain; the call returns 0 here.
        assertEquals(0, recycle.recycleItems(layout, -2, new ItemsRange(0, 3)));
        assertEquals(3, layout.getChildCount());
        // Views 5 and 6 (items 3 and 4) are real items outside the range, so they enter the item
        // pool, which hands them back in removal order.
        assertSame(views[5], recycle.getCachedItem());
        assertSame(views[6], recycle.getCachedItem());
        assertNull(recycle.getCachedItem());
        // Views 0, 1 and 7 (items -2, -1 and 5) fall outside 0..4, so they enter the empty pool
        // instead.
        assertSame(views[0], recycle.getCachedEmptyItem());
        assertSame(views[1], recycle.getCachedEmptyItem());
        assertSame(views[7], recycle.getCachedEmptyItem());
        assertNull(recycle.getCachedEmptyItem());
    }
}
