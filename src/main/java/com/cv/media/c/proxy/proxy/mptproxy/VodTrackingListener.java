/*
 * Declares playback tracking hooks, each returning void. All of them take no arguments except
 * getEventFromEngine, which gets an event name, and playType, which gets a MediaPlayType. For most
 * hooks an implementer learns only which method was called, and nothing in the interface fixes the
 * order of the calls.
 */
package com.cv.media.c.proxy.proxy.mptproxy;

import com.cv.media.c.server.model.MediaPlayType;

public interface VodTrackingListener {
    void onTracking_startChannel();

    void onTracking_getEventFromEngine(String eventName);

    void onTracking_playType(MediaPlayType playType);

    void onTracking_setParamForEngine();

    void onTracking_requestVodInfoToPlay();

    void onTracking_requestPlayIndexFile();

    void onTracking_requestPlayIndexFileEnd();

    void onTracking_getEventFrontInfoToPlay();

    void onTracking_startVodChannel();

    void onTracking_setChannelState();

    void onTracking_initEngineProxyBuffer();

    void onTracking_requestPlayIndexFileForMptCDN();

    void onTracking_requestDataByBlockName();

    void onTracking_requestData();

    void onTracking_requestLocalData();

    void onTracking_requestDownloadData();

    void onTracking_requestM3U8();

    void onTracking_pushM3U8End();

    void onTracking_requestFirstData();

    void onTracking_setVideoUrlToPlayer();

    void onTracking_getFirstBlockDataFromEngine();

    void onTracking_startPushDataToPlayer();

    void onTracking_startPlaybackEnd();

    void onTracking_invalidParam();

    void onTracking_noExistParam();
}
