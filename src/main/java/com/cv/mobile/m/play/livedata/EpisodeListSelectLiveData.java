/*
 * Holds the selected season, the selected episode, that season's episode list and a total count,
 * written together by setData and read through plain getters.
 */
package com.cv.mobile.m.play.livedata;

import com.cv.media.c.meta.model.SeasonMeta;
import com.cv.media.c.meta.model.VideoMeta;

import java.util.List;

// Written on the main thread, read on an IO thread.
public class EpisodeListSelectLiveData {
    private volatile SeasonMeta selectSeasonMeta;
    private volatile VideoMeta selectVideoMeta;
    private volatile List<VideoMeta> selectPlayEpisodes;
    private volatile int selectEpisodesTotalCount;

    /**
     * Each volatile write becomes visible to other threads, but the four fields are written one by
     * one, so a reader during setData may see a mix of new and old values.
     */
    public void setData(SeasonMeta season, VideoMeta selected, List<VideoMeta> episodes, int totalCount) {
        selectSeasonMeta = season;
        selectVideoMeta = selected;
        selectPlayEpisodes = episodes;
        selectEpisodesTotalCount = totalCount;
    }

    public SeasonMeta getSelectSeasonMeta() {
        return selectSeasonMeta;
    }

    public VideoMeta getSelectVideoMeta() {
        return selectVideoMeta;
    }

    public List<VideoMeta> getSelectPlayEpisodes() {
        return selectPlayEpisodes;
    }

    public int getSelectEpisodesTotalCount() {
        return selectEpisodesTotalCount;
    }
}
