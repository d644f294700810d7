/*
 * Credits of a title: a list of directors and a list of actors as PersonBase entries. Neither list
 * is initialized, so either one stays null unless it is filled.
 */
package com.cv.media.c.meta.model;

import java.util.List;

public class Cast {
    private List<PersonBase> directors;
    private List<PersonBase> actors;

    public List<PersonBase> getDirectors() {
        return directors;
    }

    public List<PersonBase> getActors() {
        return actors;
    }
}
