/*
 * Builds a share Uri from a ShareInfo. A deep link of type and video id is nested as one query
 * parameter inside an outer link that also carries the preview text and image.
 */
package com.cv.mobile.c.ui.share;

import android.net.Uri;

import java.util.Locale;

// builds long dynamic links locally (prefix, deep link, st/sd/si preview params); nothing is sent anywhere
public class ShareManager {
    private static final String LINK_PREFIX = "https://share.vod.example/";
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public Uri createLongDynamicLink(ShareType type, ShareInfo info) {
        // VIDEO_DETAIL with videoID 42 and imdbId tt1 gives the prefix plus
        // video_detail/42?imdb=tt1. Locale.US keeps the lowercasing the same in every device
        // locale.
        Uri deepLink = Uri.parse(LINK_PREFIX).buildUpon()
                .appendPath(type.name().toLowerCase(Locale.US))
                .appendPath(String.valueOf(info.videoID))
                .appendQueryParameter("imdb", info.imdbId)
                .build();
        // The builder percent-encodes the whole deep link as the link value, so its own ? and =
        // survive inside the outer query.
        return Uri.parse(LINK_PREFIX).buildUpon()
                .appendQueryParameter("link", deepLink.toString())
                .appendQueryParameter("st", info.shareTitle)
                .appendQueryParameter("sd", info.shareDescription)
                .appendQueryParameter("si", info.shareImageUrl)
                .build();
    }
}
