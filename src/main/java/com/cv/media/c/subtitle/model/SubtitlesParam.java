/*
 * Mutable set of subtitle query parameters, all strings: season, episode, meta id, region and
 * ttid. Every field has both a setter and a getter except metaId, which can be set but not read
 * back here.
 */
package com.cv.media.c.subtitle.model;

public class SubtitlesParam {
    private String season;
    private String episode;
    private String metaId;
    private String region;
    private String ttid;

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTtid() {
        return ttid;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }
}
