package com.cv.mobile.m.play.utils;

import com.cv.media.c.meta.model.Trailer;

public class TrailerUtils {

    // the catalogue's trailer URLs play as they are
    public static String getTrailerUrl(Trailer trailer) {
        return trailer.getUrl();
    }
}
