package com.cv.mobile.m.play.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

// The long side of the display in px, which the play dialogs size themselves from.
public final class DensityUtil {
    public static int screenhightPx = longSide(Resources.getSystem().getDisplayMetrics());

    private DensityUtil() {
    }

    private static int longSide(DisplayMetrics metrics) {
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
