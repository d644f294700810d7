package com.cv.media.c.meta.model;

public class Trailer {
    private String title;

    public String getTitle() {
        return title;
    }
}
