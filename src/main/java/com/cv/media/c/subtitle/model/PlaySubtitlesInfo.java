/*
 * One search result. Its id is used to download the file and report the selection, and a filename
 * ending in .ass selects ASS over SRT.
 */
package com.cv.media.c.subtitle.model;

import java.io.Serializable;

public class PlaySubtitlesInfo implements Serializable {
    private String id;
    private String language;
    private String filename;

    public String getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public String getFilename() {
        return filename;
    }
}
