/*
 * create wraps each stream in a NetworkStatStream that reports to the info listener. onCacheUpdate
 * forwards the part count and percent to the preload listener, and does nothing when that listener
 * is null. A null info listener is passed through, and NetworkStatStream then skips its reports.
 */
package com.cv.media.c.proxy.proxy.proxycommon;

import com.cv.media.c.common.listener.OnProxyPreloadCacheUpdateListener;
import com.cv.media.c.common.listener.OnStreamInfoListener;

import java.io.InputStream;

public class NetworkStatStreamFactory {
    private final OnStreamInfoListener mInfoListener;
    private final OnProxyPreloadCacheUpdateListener mPreloadListener;

    public NetworkStatStreamFactory(OnStreamInfoListener infoListener, OnProxyPreloadCacheUpdateListener preloadListener) {
        mInfoListener = infoListener;
        mPreloadListener = preloadListener;
    }

    public NetworkStatStream create(InputStream in) {
        return new NetworkStatStream(in, mInfoListener);
    }

    public void onCacheUpdate(int partCount, int percent) {
        if (mPreloadListener != null) {
            mPreloadListener.onCacheUpdate(partCount, percent);
        }
    }
}
