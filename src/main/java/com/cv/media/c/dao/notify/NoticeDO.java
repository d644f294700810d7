/*
 * Holds a notice id and its url, exposed through getters only.
 */
package com.cv.media.c.dao.notify;

public class NoticeDO {
    private long noticeId;
    private String url;

    public long getNoticeId() {
        return noticeId;
    }

    public String getUrl() {
        return url;
    }
}
