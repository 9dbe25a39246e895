/*
 * Converts a dp value to whole pixels using the application's screen density, rounding half up.
 */
package com.lanrelor.kuaiqu.util;

import android.content.Context;

public class DensityUtils {
    public static int dp2px(Context context, float dpValue) {
        final float scale = App.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5 =
        // 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
