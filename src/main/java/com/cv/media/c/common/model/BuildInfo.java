/*
 * Process-wide singleton whose getPlatform always returns the fixed string "mobile".
 */
package com.cv.media.c.common.model;

public class BuildInfo {
    private static final BuildInfo INSTANCE = new BuildInfo();

    public static BuildInfo getInstance() {
        return INSTANCE;
    }

    public String getPlatform() {
        return "mobile";
    }
}
