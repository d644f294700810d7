/*
 * Connection kinds that NetworkManager.getNetworkState reports.
 */
package com.cv.media.lib.hardware.network;

public enum ENetworkState {
    DISCONNECTED,
    WIFI_CONNECTED,
    MOBILE_CONNECTED,
    ETHERNET_CONNECTED
}
