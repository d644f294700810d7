/*
 * Result callback: onSuccess carries no data, while onFail carries an integer code.
 */
package com.cv.media.c.interfaces.service.play;

public interface ICacheCallback {
    void onFail(int code);

    void onSuccess();
}
