/*
 * Callback pair: onSuccess receives the result, or onError receives the failure.
 */
package com.cv.media.lib.mvx.mvp;

public interface APIDataListener<T> {
    void onSuccess(T result);

    void onError(Throwable throwable);
}
