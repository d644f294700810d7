/*
 * Reads connectivity through the Application held by ContextProvider. getNetworkState classifies
 * the active network, isWifiConnected builds on it, and getWifiMac asks WifiManager.
 */
package com.cv.media.lib.hardware.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.cv.media.lib.common_utils.provider.ContextProvider;

public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * No active network, or one that is not connected, gives DISCONNECTED. Wi-Fi and mobile map to
     * their own states, and every other type, not just Ethernet, is reported as
     * ETHERNET_CONNECTED.
     */
    public ENetworkState getNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) ContextProvider.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ENetworkState.DISCONNECTED;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return ENetworkState.WIFI_CONNECTED;
            case ConnectivityManager.TYPE_MOBILE:
                return ENetworkState.MOBILE_CONNECTED;
            default:
                return ENetworkState.ETHERNET_CONNECTED;
        }
    }

    public boolean isWifiConnected() {
        return getNetworkState() == ENetworkState.WIFI_CONNECTED;
    }

    /**
     * Returns the MAC address from the current Wi-Fi connection info.
     */
    public String getWifiMac() {
        WifiManager wifi = (WifiManager) ContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }
}
