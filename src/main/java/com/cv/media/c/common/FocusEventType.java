/*
 * Enum with one focus-event constant, SUBTITLES_DIALOG_BACK.
 */
package com.cv.media.c.common;

public enum FocusEventType {
    SUBTITLES_DIALOG_BACK
}
