/*
 * The content kinds for shared links. ShareManager puts the lowercased constant name into the link
 * path.
 */
package com.cv.mobile.c.ui.share;

public enum ShareType {
    VIDEO_DETAIL
}
