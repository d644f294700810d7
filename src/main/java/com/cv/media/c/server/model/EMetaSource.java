/*
 * The two external metadata sources that an artwork query can name.
 */
package com.cv.media.c.server.model;

public enum EMetaSource {
    IMDB, TMDB
}
