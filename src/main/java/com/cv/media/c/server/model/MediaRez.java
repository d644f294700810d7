package com.cv.media.c.server.model;

import java.util.List;

public class MediaRez {
    private String name;
    private List<CloudPlaySource> clouds;

    public String getName() {
        return name;
    }

    public List<CloudPlaySource> getClouds() {
        return clouds;
    }
}
