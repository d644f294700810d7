/*
 * Static helpers for video list items: which types show a linked mark, dp2px passing through to
 * UiUtils.getPixel, and the gravity for a tag at a given corner.
 */
package com.cv.mobile.m.meta.vod.utils;

import android.content.Context;
import android.view.Gravity;

import com.cv.media.c.server.model.ETagPosition;
import com.cv.media.c.server.model.EVideoType;
import com.cv.media.lib.common_utils.utils.UiUtils;

public class CommonUtil {

    // the types that carry their own play sources show whether they are linked to one
    public static boolean needShowLinked(EVideoType metaType) {
        // A null type matches none of the four and gives false.
        return metaType == EVideoType.MOVIE || metaType == EVideoType.DOCUMENTARY
                || metaType == EVideoType.SHORT || metaType == EVideoType.EPISODE;
    }

    public static int dp2px(Context context, int dp) {
        return UiUtils.getPixel(context, dp);
    }

    public static int tagPosition2Gravity(ETagPosition position) {
        // Switching on a null position throws NullPointerException, and BR or any unlisted value
        // falls to bottom-right. LEFT and RIGHT are absolute gravities, so tags do not mirror in
        // right-to-left layouts.
        switch (position) {
            case TL:
                return Gravity.TOP | Gravity.LEFT;
            case TR:
                return Gravity.TOP | Gravity.RIGHT;
            case BL:
                return Gravity.BOTTOM | Gravity.LEFT;
            default:
                return Gravity.BOTTOM | Gravity.RIGHT;
        }
    }
}
