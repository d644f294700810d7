/*
 * Playback lifecycle callbacks: prepared, completed, or an error given as two integer codes.
 */
package com.cv.media.c.interfaces.service.play;

public interface IVodPlayCallback {
    void onPrepared();

    void onCompletion();

    void onError(int what, int extra);
}
