/*
 * Generic single-method callback that receives one value of type T.
 */
package com.cv.media.c.common.server;

public interface Action<T> {
    void call(T value);
}
