/*
 * Body for QueryVideoProfileInfoRequest carrying only a metaId, which can only be set.
 */
package com.cv.media.c.profile.request.queryevent;

public class QueryVideoProfileInfoEvent {
    private long metaId;

    public void setMetaId(long metaId) {
        this.metaId = metaId;
    }
}
