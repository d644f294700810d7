/*
 * Serializable per-item user state: a favourite flag, a watchlist flag, the user's own rating and
 * a season number, all plain fields with accessors.
 */
package com.cv.media.c.server.model;

import java.io.Serializable;

public class ProfileInfo implements Serializable {
    private boolean hasFavored;
    private boolean hasWatchlisted;
    private double myRating;
    private int seasonNo;

    public boolean getHasFavored() {
        return hasFavored;
    }

    public void setHasFavored(boolean hasFavored) {
        this.hasFavored = hasFavored;
    }

    public boolean getHasWatchlisted() {
        return hasWatchlisted;
    }

    public void setHasWatchlisted(boolean hasWatchlisted) {
        this.hasWatchlisted = hasWatchlisted;
    }

    public double getMyRating() {
        return myRating;
    }

    public void setMyRating(double myRating) {
        this.myRating = myRating;
    }

    /**
     * seasonNo can be set but has no getter here, so its value is read back only through
     * serialization.
     */
    public void setSeasonNo(int seasonNo) {
        this.seasonNo = seasonNo;
    }
}
