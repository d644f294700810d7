/*
 * Result of an episode query: onSuccess gives the page id, seasons, episodes, total count and a
 * season, and onFail carries nothing.
 */
package com.cv.mobile.m.play.listener;

import com.cv.media.c.meta.model.SeasonMeta;
import com.cv.media.c.meta.model.VideoMeta;

import java.util.List;

public interface QueryEpisodeListener {
    void onSuccess(int pageId, List<SeasonMeta> seasons, List<VideoMeta> videoMetas, boolean defaultFirst,
                   int totalCount, SeasonMeta seasonMeta);

    void onFail();
}
