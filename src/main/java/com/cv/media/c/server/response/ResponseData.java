/*
 * Generic reply envelope whose data field carries the payload as T.
 */
package com.cv.media.c.server.response;

public class ResponseData<T> {
    private T data;

    public T getData() {
        return data;
    }
}
