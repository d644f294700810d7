/*
 * Single-method callback that delivers one value of type T.
 */
package com.cv.media.lib.common_utils.callback;

public interface ICallBack<T> {
    void call(T value);
}
