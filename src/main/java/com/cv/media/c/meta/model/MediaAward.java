/*
 * Serializable record of one award: its name, category and year, and whether it was won. It is
 * read through getters only, and being Serializable it can go into a Bundle or Intent extra.
 */
package com.cv.media.c.meta.model;

import java.io.Serializable;

public class MediaAward implements Serializable {
    private String awardName;
    private String category;
    private int year;
    private boolean winner;

    public String getAwardName() {
        return awardName;
    }

    public String getCategory() {
        return category;
    }

    public int getYear() {
        return year;
    }

    public boolean isWinner() {
        return winner;
    }
}
