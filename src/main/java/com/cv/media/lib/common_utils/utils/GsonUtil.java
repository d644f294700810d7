/*
 * Shares one Gson instance, created at class load, across all callers.
 */
package com.cv.media.lib.common_utils.utils;

import com.google.gson.Gson;

public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }
}
