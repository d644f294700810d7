/*
 * Body for QueryVideoParentsGuideRequest with just a video id, which can only be set.
 */
package com.cv.media.c.meta.request.queryevent;

public class QueryVideoParentsGuideEvent {
    private long videoId;

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }
}
