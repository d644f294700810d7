/*
 * Callback for locale changes and for network changes reported as NONE, MOBILE or WIFI.
 */
package com.cv.mobile.m.play.listener;

public interface ConnectionChangeListener {
    enum ConnectionType {
        NONE, MOBILE, WIFI
    }

    void onLocaleChange();

    void onConnectionChanage(ConnectionType type);
}
