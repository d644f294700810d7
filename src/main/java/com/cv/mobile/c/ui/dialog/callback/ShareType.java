/*
 * Immutable share result holding what happened, a copy or an app share, and the target:
 * "clipboard" for copies or the package name for apps.
 */
package com.cv.mobile.c.ui.dialog.callback;

public class ShareType {
    public enum ShareEvent { COPY_LINK, SHARE_TO_APP }

    private final ShareEvent shareEvent;
    private final String shareTo;

    public ShareType(ShareEvent shareEvent, String shareTo) {
        this.shareEvent = shareEvent;
        this.shareTo = shareTo;
    }

    public ShareEvent getShareEvent() {
        return shareEvent;
    }

    public String getShareTo() {
        return shareTo;
    }
}
