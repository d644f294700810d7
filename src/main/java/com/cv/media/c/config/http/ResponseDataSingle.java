/*
 * Response envelope that pairs a success flag with a typed result and is filled through Gson.
 */
package com.cv.media.c.config.http;

public class ResponseDataSingle<T> {
    private boolean success;
    private T result;

    public boolean isSuccess() {
        return success;
    }

    public T getResult() {
        return result;
    }
}
