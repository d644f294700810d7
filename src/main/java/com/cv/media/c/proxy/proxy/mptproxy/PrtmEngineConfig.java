/*
 * isMptPreloadBeginOnly is a fixed switch that always returns true.
 */
package com.cv.media.c.proxy.proxy.mptproxy;

public class PrtmEngineConfig {

    public static boolean isMptPreloadBeginOnly() {
        return true;
    }
}
