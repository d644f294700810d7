/*
 * Collects device facts. Most getters read android.os.Build fields on each call, and the Wi-Fi MAC
 * comes from NetworkManager. The CPU hardware name is read from /proc/cpuinfo once, when the
 * object is built.
 */
package com.cv.media.lib.hardware.device;

import android.os.Build;

import com.cv.media.lib.hardware.network.NetworkManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfo {

    /**
     * Computed once per instance at construction, so the file read happens then and not on later
     * calls.
     */
    private final String cpuHardware = readCpuHardware();

    public String getProductBrand() {
        return Build.BRAND;
    }

    public String getProductModel() {
        return Build.MODEL;
    }

    public String getHardware() {
        return Build.HARDWARE;
    }

    public String getProductDevice() {
        return Build.DEVICE;
    }

    public String getCpuHardware() {
        return cpuHardware;
    }

    public int getSdk() {
        return Build.VERSION.SDK_INT;
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getBuildFingerprint() {
        return Build.FINGERPRINT;
    }

    public String getWifiMac() {
        return NetworkManager.getInstance().getWifiMac();
    }

    /**
     * Returns the text after the first colon of the first line starting with "Hardware", trimmed,
     * so "Hardware : abc" gives "abc". An unreadable file, or no such line, gives "".
     */
    private static String readCpuHardware() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Hardware")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException ignored) {
        }
        return "";
    }
}
