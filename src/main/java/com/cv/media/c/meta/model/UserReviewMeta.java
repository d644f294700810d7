/*
 * One user review: author, title, content, a numeric rating and the review date kept as a raw
 * string. Unlike its sibling meta models it is not Serializable.
 */
package com.cv.media.c.meta.model;

public class UserReviewMeta {
    private String author;
    private String title;
    private String content;
    private double rating;
    private String reviewDate;

    public String getAuthor() {
        return author;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public double getRating() {
        return rating;
    }

    public String getReviewDate() {
        return reviewDate;
    }
}
