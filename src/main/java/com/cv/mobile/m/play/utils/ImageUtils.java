package com.cv.mobile.m.play.utils;

import com.cv.media.lib.storage.mmkv.CommonPreference;

public final class ImageUtils {
    private ImageUtils() {
    }

    // Absolute URLs stay as they are; a path is taken from the server.
    public static String getBannerFullUrl(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return CommonPreference.getInstance().getServerBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }
}
