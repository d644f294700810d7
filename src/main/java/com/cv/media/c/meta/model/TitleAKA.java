/*
 * Serializable alternate title for a video, together with the region it applies to.
 */
package com.cv.media.c.meta.model;

import java.io.Serializable;

public class TitleAKA implements Serializable {
    private String title;
    private String region;

    public String getTitle() {
        return title;
    }

    public String getRegion() {
        return region;
    }
}
