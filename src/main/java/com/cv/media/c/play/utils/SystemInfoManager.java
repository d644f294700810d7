/*
 * Returns the device model string taken unchanged from android.os.Build.MODEL.
 */
package com.cv.media.c.play.utils;

import android.os.Build;

public class SystemInfoManager {

    public static String getModelNumber() {
        return Build.MODEL;
    }
}
