/*
 * Read-only trailer record with a title, a URL and a duration; it declares only getters.
 */
package com.cv.media.c.meta.model;

public class Trailer {
    private String title;
    private String url;
    private long duration;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getDuration() {
        return duration;
    }
}
