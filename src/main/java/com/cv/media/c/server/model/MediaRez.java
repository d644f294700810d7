/*
 * Serializable resolution entry: a name plus the CloudPlaySource list that can serve it.
 */
package com.cv.media.c.server.model;

import java.io.Serializable;
import java.util.List;

public class MediaRez implements Serializable {
    private String name;
    private List<CloudPlaySource> clouds;

    public String getName() {
        return name;
    }

    public List<CloudPlaySource> getClouds() {
        return clouds;
    }
}
