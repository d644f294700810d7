/*
 * Read-only serializable trailer record: the ttid, season and episode numbers, a name, a type
 * string and a URL. Every field has only a getter, so values come from deserialization.
 */
package com.cv.media.c.server.model;

import java.io.Serializable;

public class TrailerInfo implements Serializable {
    private String ttid;
    private int season;
    private int episode;
    private String videoName;
    private String videType;
    private String url;

    public String getTtid() {
        return ttid;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisode() {
        return episode;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideType() {
        return videType;
    }

    public String getUrl() {
        return url;
    }
}
