/*
 * Returns the default locale's language code, e.g. "en" for English (US).
 */
package com.cv.media.lib.common_utils.utils;

import java.util.Locale;

public class DeviceUtils {

    public static String getLocaleString() {
        return Locale.getDefault().getLanguage();
    }
}
