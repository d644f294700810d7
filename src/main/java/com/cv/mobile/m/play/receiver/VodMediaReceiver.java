/*
 * A locale broadcast only notifies the listener. A connectivity broadcast recomputes the stored
 * connection type from the active network and then passes it on. getType returns the last computed
 * value.
 */
package com.cv.mobile.m.play.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cv.mobile.m.play.listener.ConnectionChangeListener;
import com.cv.mobile.m.play.listener.ConnectionChangeListener.ConnectionType;

// Turns connectivity and locale broadcasts into ConnectionChangeListener calls and keeps the connection type.
public class VodMediaReceiver extends BroadcastReceiver {
    private final ConnectionChangeListener mListener;
    /**
     * Reads WIFI until the first connectivity broadcast arrives; volatile so getType sees the
     * latest write from any thread.
     */
    private volatile ConnectionType mType = ConnectionType.WIFI;

    public VodMediaReceiver(ConnectionChangeListener listener) {
        mListener = listener;
    }

    public ConnectionType getType() {
        return mType;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            mListener.onLocaleChange();
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated like having no active network, so both end
            // up as NONE.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                mType = ConnectionType.NONE;
            } else {
                // Any connected type other than mobile, for example ethernet, is reported as WIFI.
                mType = info.getType() == ConnectivityManager.TYPE_MOBILE ? ConnectionType.MOBILE : ConnectionType.WIFI;
            }
            // The listener is called on every connectivity broadcast, even when the type has not
            // changed.
            mListener.onConnectionChanage(mType);
        }
    }
}
