/*
 * Parses JSON into the given type through the shared Gson. Malformed input returns null instead of
 * throwing, and the caller's type must describe a List.
 */
package com.cv.media.c.config.utils;

import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

    public static List<?> parseJsonToList(String json, Type type) {
        try {
            return GsonUtil.getGson().fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
