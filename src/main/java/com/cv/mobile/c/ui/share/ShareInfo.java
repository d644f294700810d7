/*
 * A mutable holder for what a shared link carries. Its fields are package-private with setters
 * only, and ShareManager in the same package reads them directly.
 */
package com.cv.mobile.c.ui.share;

public class ShareInfo {
    String shareTitle;
    String shareDescription;
    String shareImageUrl;
    long videoID;
    String imdbId;

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public void setVideoID(long videoID) {
        this.videoID = videoID;
    }

    public void setImdbId(String imdbId) {
        this.imdbId = imdbId;
    }
}
