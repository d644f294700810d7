/*
 * Mutable holder of the cacheDownload and fromEpisodeList flags, both false until set.
 */
package com.cv.mobile.m.play.livedata;

public class ShowVideoInfo {
    private boolean cacheDownload;
    private boolean fromEpisodeList;

    public boolean isCacheDownload() {
        return cacheDownload;
    }

    public void setCacheDownload(boolean cacheDownload) {
        this.cacheDownload = cacheDownload;
    }

    public boolean isFromEpisodeList() {
        return fromEpisodeList;
    }

    public void setFromEpisodeList(boolean fromEpisodeList) {
        this.fromEpisodeList = fromEpisodeList;
    }
}
