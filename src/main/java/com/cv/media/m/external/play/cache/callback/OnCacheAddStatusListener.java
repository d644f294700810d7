/*
 * Result callback for adding something to a cache: success, or failure with an integer error code.
 */
package com.cv.media.m.external.play.cache.callback;

public interface OnCacheAddStatusListener {
    void onSuccess();

    void onFail(int errorCode);
}
