/*
 * Buffering callbacks for an ijk IMediaPlayer: a start event, and an end event that carries timing
 * values and the position where buffering began.
 */
package com.cv.mobile.m.play.listener;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface PureOnBufferReportListener {
    void onBufferingStart(IMediaPlayer mp);

    void onBufferingEnd(IMediaPlayer mp, boolean isPrepare, long startBufferStamp, long bufferingTime,
                        long prepareFirstBufferingTime, long seekFirstBuffingTime, long startBufferingPosition);
}
