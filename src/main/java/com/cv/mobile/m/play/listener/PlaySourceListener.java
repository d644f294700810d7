/*
 * Receives a chosen play source with its language, resolution and two origin flags. It also
 * supplies the current and detail VideoMeta and is told of onResDialogDismiss.
 */
package com.cv.mobile.m.play.listener;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.CloudPlaySource;

public interface PlaySourceListener {
    void accept(String language, String resolution, CloudPlaySource cloudDo, boolean isCacheDownload,
                boolean isFromEpisodeList);

    VideoMeta getCurrentVideMetaMeta();

    VideoMeta getDetailMeta();

    void onResDialogDismiss();
}
