/*
 * Implements the empty SubtitleApi with no state or behaviour.
 */
package com.cv.mobile.m.play.api;

public class SubtitleApiImpl implements SubtitleApi {
}
