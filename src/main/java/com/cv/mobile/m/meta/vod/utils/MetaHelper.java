/*
 * One stateless check on the video type.
 */
package com.cv.mobile.m.meta.vod.utils;

import com.cv.media.c.server.model.EVideoType;

public class MetaHelper {

    // the types the detail screen plays
    public static boolean isPlayable(EVideoType metaType) {
        // Unlike CommonUtil.needShowLinked, this also covers SERIES, SEASON and VIDEO, and a null
        // type throws instead of returning false.
        switch (metaType) {
            case MOVIE:
            case DOCUMENTARY:
            case SHORT:
            case SERIES:
            case SEASON:
            case VIDEO:
            case EPISODE:
                return true;
            default:
                return false;
        }
    }
}
