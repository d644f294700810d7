/*
 * Body object for QueryPlaySourceRequest, filled through setters before the request is built; it
 * has no getters. Unset fields keep Java defaults: the language and resolution strings stay null,
 * and video id, season and episode stay 0.
 */
package com.cv.media.c.meta.request.queryevent;

public class QueryPlaySourceEvent {
    private String userSetLang;
    private String userSetRez;
    private long videoId;
    private int season;
    private int episode;

    public void setUserSetLang(String userSetLang) {
        this.userSetLang = userSetLang;
    }

    public void setUserSetRez(String userSetRez) {
        this.userSetRez = userSetRez;
    }

    public void setVideoId(long videoId) {
        this.videoId = videoId;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }
}
