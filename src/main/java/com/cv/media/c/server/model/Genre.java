/*
 * Serializable genre entry with a name and a playlist id. It has no setters, so values arrive only
 * through deserialization or reflection.
 */
package com.cv.media.c.server.model;

import java.io.Serializable;

public class Genre implements Serializable {
    private long playlistId;
    private String name;

    public long getPlaylistId() {
        return playlistId;
    }

    public String getName() {
        return name;
    }
}
