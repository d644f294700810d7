/*
 * Converts sizes to pixels. getPixel scales dp by the display density and rounds, so 10 dp at
 * density 1.5 gives 15; getDimensionPixelSize reads a dimension resource.
 */
package com.cv.media.lib.common_utils.utils;

import android.content.Context;
import android.util.TypedValue;

public class UiUtils {

    public static int getPixel(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
