/*
 * Completion callback with two outcomes: success with no data, or failure with a code and a
 * message.
 */
package com.cv.media.c.server.callback;

public interface IStatusCallback {
    void success();

    void failed(String code, String error);
}
