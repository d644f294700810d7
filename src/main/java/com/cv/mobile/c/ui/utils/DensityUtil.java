package com.cv.mobile.c.ui.utils;

import android.content.Context;

import com.cv.media.lib.common_utils.utils.UiUtils;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return UiUtils.getPixel(context, Math.round(dp));
    }
}
