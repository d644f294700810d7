/*
 * Serializable season entry that pairs the season number with its long seasonId.
 */
package com.cv.media.c.meta.model;

import java.io.Serializable;

public class SeasonMeta implements Serializable {
    private int season;
    private long seasonId;

    public int getSeason() {
        return season;
    }

    public long getSeasonId() {
        return seasonId;
    }
}
