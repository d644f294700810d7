/*
 * Reads the playMode string from a JSON object and maps it to MediaPlayType by exact constant
 * name. Malformed JSON, a missing key or an unknown name all yield null.
 */
package com.cv.media.c.config.utils;

import com.cv.media.c.server.model.MediaPlayType;
import com.google.gson.JsonParser;

public class PlayModeConfigUtil {

    public static MediaPlayType parsePlayModeConfig(String json) {
        try {
            return MediaPlayType.valueOf(JsonParser.parseString(json).getAsJsonObject().get("playMode").getAsString());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
