/*
 * Reports whether a subtitle load succeeded or failed, without any details.
 */
package com.cv.media.c.subtitle.listener;

public interface OnLoadSubListener {
    void onLoadSubSucess();

    void onLoadSubFail();
}
