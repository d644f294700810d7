/*
 * Singleton that builds a DeviceInfo on the first getDeviceInfo call and hands back the stored
 * instance on later calls.
 */
package com.cv.media.lib.hardware.device;

public class HardwareManager {

    private static final HardwareManager INSTANCE = new HardwareManager();

    private volatile DeviceInfo deviceInfo;

    public static HardwareManager getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        return deviceInfo;
    }
}
