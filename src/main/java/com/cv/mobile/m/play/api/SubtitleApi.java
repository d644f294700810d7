/*
 * Declares no methods, so any class satisfies it.
 */
package com.cv.mobile.m.play.api;

public interface SubtitleApi {
}
