/*
 * Converts dp to pixels with the screen density, rounded: 10 dp at density 1.5 gives 15.
 */
package com.cv.mobile.c.ui.utils;

import android.content.Context;
import android.util.TypedValue;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }
}
