package com.cv.media.c.meta.model;

import java.io.Serializable;

public class TitleAKA implements Serializable {
    private String title;

    public String getTitle() {
        return title;
    }
}
