/*
 * Basic display metadata for a title, Serializable: title, poster, backdrop, type and tags. Only
 * title has a setter.
 */
package com.cv.media.c.meta.model;

import com.cv.media.c.server.model.EVideoType;
import com.cv.media.c.server.model.Tag;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleMeta implements Serializable {
    private String title;
    private String poster;
    private String backdrop;
    private EVideoType metaType;
    /**
     * Starts as an empty list, so getTags returns non-null after plain construction. A
     * deserializer that writes an explicit null can still clear it.
     */
    private List<Tag> tags = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPoster() {
        return poster;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public EVideoType getMetaType() {
        return metaType;
    }

    public List<Tag> getTags() {
        return tags;
    }
}
