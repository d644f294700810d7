/*
 * Holds a serializable snapshot of playback at the moment an issue is reported: account, content
 * ids, season and episode, the playing resource, position and total duration. Values are written
 * field by field through the setters, and any field never set keeps its Java default (null, 0 or
 * false). Because the class implements Serializable, the whole object can be passed or stored as
 * one value.
 */
package com.cv.mobile.m.play.model;

import java.io.Serializable;

// What was playing when the user reported an issue; isTvMovie is true for a film.
public class PlayIssueInfo implements Serializable {
    private String ttid;
    private String acct;
    private String acctAlias;
    private long cid;
    /**
     * Season and episode stay 0 unless set, which is also what a film report carries when the
     * caller leaves them alone.
     */
    private int season;
    private int episode;
    private String resId;
    private String resName;
    private long currentPosition;
    private boolean isTvMovie;
    private long duration;

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public void setAcct(String acct) {
        this.acct = acct;
    }

    public void setAcctAlias(String acctAlias) {
        this.acctAlias = acctAlias;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setIsTvMovie(boolean isTvMovie) {
        this.isTvMovie = isTvMovie;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
