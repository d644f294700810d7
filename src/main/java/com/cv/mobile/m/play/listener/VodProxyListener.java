/*
 * Proxy callbacks for buffering state, loading and preload percent, display aspect ratio,
 * unstreamable sources and the resolved play URL. Getters let the host supply start-up info, a
 * tracking listener and its player cache time.
 */
package com.cv.mobile.m.play.listener;

import com.cv.media.c.proxy.proxy.mptproxy.VodTrackingListener;
import com.cv.mobile.m.play.metric.StartUpPlayInfo;

public interface VodProxyListener {
    void onBufferingState(String state, int rate, long downloadKB);

    void onLoadingPercent(int percent);

    void onDisplayAspectRatio(double ratio, int videoWidth, int videoHeight);

    void onUnstreamable();

    void onGetPlayUrlEnd(String firstPlayMode, String playMode, String playUrl, String serverId);

    void onPreloadUpdate(int percent);

    StartUpPlayInfo getStartUpPlayInfo();

    void onStartUpInfo();

    void updateMptStatView(String stateText);

    VodTrackingListener getVodTrackingListener();

    int getPlayerCacheTime();
}
