/*
 * Body for AddRatingRequest: the video's metaId and the rating as a double, both of which can only
 * be set.
 */
package com.cv.media.c.profile.request.queryevent;

public class AddRatingEvent {
    private long metaId;
    private double myRating;

    public void setMetaId(long metaId) {
        this.metaId = metaId;
    }

    public void setMyRating(double myRating) {
        this.myRating = myRating;
    }
}
