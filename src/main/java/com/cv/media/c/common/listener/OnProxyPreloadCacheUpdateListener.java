/*
 * Callback given a part count and a percent when a cache updates.
 */
package com.cv.media.c.common.listener;

public interface OnProxyPreloadCacheUpdateListener {
    void onCacheUpdate(int partCount, int percent);
}
