/*
 * Serializable parental-guidance entry: a category, a severity and a description, all strings with
 * getters only.
 */
package com.cv.media.c.meta.model;

import java.io.Serializable;

public class ParentsGuide implements Serializable {
    private String category;
    private String severity;
    private String description;

    public String getCategory() {
        return category;
    }

    public String getSeverity() {
        return severity;
    }

    public String getDescription() {
        return description;
    }
}
