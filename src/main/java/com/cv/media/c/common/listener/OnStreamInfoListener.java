/*
 * Callback that receives stream info as two integer codes and a string, and returns a boolean.
 */
package com.cv.media.c.common.listener;

public interface OnStreamInfoListener {
    boolean onStreamInfo(int what, int extra, String string);
}
