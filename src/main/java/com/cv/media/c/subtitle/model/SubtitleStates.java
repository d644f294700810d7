/*
 * Load lifecycle of a Sub: open sets LOADING, then SUCCESS or ERROR.
 */
package com.cv.media.c.subtitle.model;

public enum SubtitleStates {
    INITIAL, LOADING, SUCCESS, ERROR
}
