/*
 * Body for QueryVideoDetailRequest holding only the video id, which stays 0 if never set.
 */
package com.cv.media.c.meta.request.queryevent;

public class QueryVideoDetailEvent {
    private long videoID;

    public void setVideoID(long videoID) {
        this.videoID = videoID;
    }
}
