/*
 * Receives the outcome of a video-detail request: a VideoMeta in one of two success forms, or an
 * error with its cause and message.
 */
package com.cv.mobile.m.play.sla;

import com.cv.media.c.meta.model.VideoMeta;

public interface VideoDetailResponder {
    void onResponseSingle(VideoMeta detailMeta);

    void onResponseMulti(VideoMeta detailMeta);

    void onResponseError(Throwable t, String errMsg);
}
