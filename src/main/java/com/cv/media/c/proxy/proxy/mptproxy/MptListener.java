/*
 * Receives engine reports: state strings, numbered events, errors, a channel hash and resource
 * key, the play type, metric maps by group id, and long timing values for the index-file, link,
 * engine, data-push, M3U8 and first-data steps. getPlayerCacheTime is the only method that returns
 * a value to its caller.
 */
package com.cv.media.c.proxy.proxy.mptproxy;

import com.cv.media.c.server.model.MediaPlayType;

import java.util.Map;

public interface MptListener {
    void onState(String state);

    void onEvent(int what, String event);

    void onError(Throwable e);

    void onChannelHash(String channelHash);

    void onResKey(String resKey);

    void onPlayType(MediaPlayType playType);

    void onMetric(int groupId, Map<String, String> params);

    void onRequestUrlTime(long requestIndexFileTime, long requestIndexFileEndTime);

    void onProxiedLinkTime(long proxiedLinkTime);

    void onEngineTime(long totalEngineTime, long firstBlockTime, long dataLength);

    void onPushDataTime(long firstBlockTime);

    void onRequestM3U8Time(long requestM3U8Time, long convertM3U8Time, long requestM3U8EndTime);

    void onRequestFirstDataTime(long firstDataTime, long firstDataEndTime);

    void isBlockCached(boolean cached, int blockId);

    int getPlayerCacheTime();
}
