/*
 * Backdrop kinds passed to the BackdropAdServiceEx constructor; only one kind exists.
 */
package com.cv.mobile.m.play.backdrop;

public enum EnumBackdropType {
    PLAY_PAUSE_AD_BACKDROP
}
