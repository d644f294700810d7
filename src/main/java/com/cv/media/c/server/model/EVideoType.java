/*
 * Content type values; UNKNOWN is declared first, so its ordinal is 0.
 */
package com.cv.media.c.server.model;

public enum EVideoType {
    UNKNOWN, MOVIE, SERIES, SEASON, EPISODE, VIDEO, DOCUMENTARY, SHORT, TV_SPECIAL, PERSON, PLAYLIST, SEARCH_LIST
}
