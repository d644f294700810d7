/*
 * Supplies a device id computed once, at class load.
 */
package com.cv.media.c.server;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ConfigToolUtils {
    /**
     * Name-based UUID of manufacturer, model and fingerprint with dashes stripped: 32 hex chars
     * that change whenever any of those build values changes.
     */
    private static final String DID = UUID.nameUUIDFromBytes((Build.MANUFACTURER + Build.MODEL + Build.FINGERPRINT)
            .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");

    public static String getDid() {
        return DID;
    }
}
