/*
 * Holds a boxed Long, so compare it to another Long with equals, not ==.
 */
package com.cv.mobile.m.play;

public final class VodMediaConstant {
    public static final Long TRACKING_PAGE_ID_VIDEO_DETAILS = 22L;
}
