/*
 * Reports connectivity from NetworkManager's state: any state other than DISCONNECTED counts as
 * connected, and no host is probed.
 */
package com.cv.media.c.proxy.utils;

import com.cv.media.lib.hardware.network.ENetworkState;
import com.cv.media.lib.hardware.network.NetworkManager;

public class NetworkUtil {

    public static boolean isConnectingToInternet() {
        return NetworkManager.getInstance().getNetworkState() != ENetworkState.DISCONNECTED;
    }
}
