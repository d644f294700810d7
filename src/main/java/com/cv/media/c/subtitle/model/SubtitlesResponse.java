/*
 * Gson fills result from the reply's "data" key; getResult returns it, or null if that key is
 * absent.
 */
package com.cv.media.c.subtitle.model;

import com.google.gson.annotations.SerializedName;

public class SubtitlesResponse<T> {
    @SerializedName("data")
    private T result;

    public T getResult() {
        return result;
    }
}
