/*
 * Each isXxxMode check compares one MediaPlayType exactly. getMediaPlayTypeName produces the wire
 * format.
 */
package com.cv.mobile.m.play.utils;

import com.cv.media.c.server.model.MediaPlayType;

import java.util.Locale;

// Play types arrive as enum names ("MPQ_CDN") or wire formats ("mpq-cdn"), in any case, or null.
public final class MediaPlayTypeUtils {
    private MediaPlayTypeUtils() {
    }

    public static boolean isMPQMode(String type) {
        return is(type, MediaPlayType.MPQ);
    }

    public static boolean isMPTMode(String type) {
        return is(type, MediaPlayType.MPT);
    }

    public static boolean isMPTCDNMode(String type) {
        return is(type, MediaPlayType.MPT_CDN);
    }

    public static boolean isMPQCDNMode(String type) {
        return is(type, MediaPlayType.MPQ_CDN);
    }

    public static String getMediaPlayTypeName(MediaPlayType type) {
        // "MPT_CDN" becomes "mpt-cdn"; null gives "".
        return type == null ? "" : type.name().toLowerCase(Locale.US).replace('_', '-');
    }

    private static boolean is(String type, MediaPlayType want) {
        // Hyphens become underscores before a whole-string, case-insensitive compare: "mpq-cdn"
        // matches MPQ_CDN but not MPQ.
        return type != null && want.name().equalsIgnoreCase(type.replace('-', '_'));
    }
}
