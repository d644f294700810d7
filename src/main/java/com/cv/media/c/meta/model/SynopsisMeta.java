/*
 * Serializable holder of two text fields, summary and synopsis, with getters only.
 */
package com.cv.media.c.meta.model;

import java.io.Serializable;

public class SynopsisMeta implements Serializable {
    private String summary;
    private String synopsis;

    public String getSummary() {
        return summary;
    }

    public String getSynopsis() {
        return synopsis;
    }
}
