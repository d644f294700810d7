/*
 * Serializable display tag holding its ETagPosition, its ETagType, its text content, an ordering
 * number seq and two read-only strings.
 */
package com.cv.media.c.server.model;

import java.io.Serializable;

public class Tag implements Serializable {
    /**
     * dataType and acl have getters only, so their values come from deserialization. position,
     * type, content and seq can also be set from code.
     */
    private String dataType;
    private ETagPosition position;
    private ETagType type;
    private String content;
    private String acl;
    private int seq;

    public String getDataType() {
        return dataType;
    }

    public ETagPosition getPosition() {
        return position;
    }

    public void setPosition(ETagPosition position) {
        this.position = position;
    }

    public ETagType getType() {
        return type;
    }

    public void setType(ETagType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAcl() {
        return acl;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
