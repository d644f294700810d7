/*
 * One server rule that maps device and app properties to a player type and a format. isMatch
 * passes only when every rule field passes. A null rule string matches anything; otherwise the
 * values are compared ignoring case. Null bounds are open, and set bounds are inclusive.
 */
package com.cv.media.c.config.model;

public class PlayerPicker {
    private String brand;
    private String model;
    private String hardware;
    private String device;
    private String cpuHardware;
    private Integer minSdk;
    private Integer maxSdk;
    private Integer minAppVersion;
    private Integer maxAppVersion;
    private String format;
    private int playerType;

    public String getFormat() {
        return format;
    }

    public int getPlayerType() {
        return playerType;
    }

    public boolean isMatch(String brand, String model, String hardware, String device, String cpuHardware,
                           int sdk, int appVersionCode, String format) {
        return is(this.brand, brand) && is(this.model, model) && is(this.hardware, hardware)
                && is(this.device, device) && is(this.cpuHardware, cpuHardware) && is(this.format, format)
                && in(sdk, minSdk, maxSdk) && in(appVersionCode, minAppVersion, maxAppVersion);
    }

    private static boolean is(String rule, String value) {
        // A rule value set against a null device value fails, because equalsIgnoreCase(null)
        // returns false.
        return rule == null || rule.equalsIgnoreCase(value);
    }

    private static boolean in(int value, Integer min, Integer max) {
        // With minSdk 21 and maxSdk null, sdk 21 and sdk 34 pass and sdk 19 fails.
        return (min == null || value >= min) && (max == null || value <= max);
    }
}
