/*
 * Body for QueryVideoEpisodeRequest: series and season ids, an episode-order string, an int linked
 * value and a Page for paging. The fields can only be set; an unset page stays null and unset ids
 * stay 0.
 */
package com.cv.media.c.meta.request.queryevent;

import com.cv.media.c.server.response.Page;

public class QueryVideoEpisodeEvent {
    private long seriesId;
    private long seasonId;
    private String episodeOrder;
    private int linked;
    private Page page;

    public void setSeriesId(long seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeasonId(long seasonId) {
        this.seasonId = seasonId;
    }

    public void setEpisodeOrder(String episodeOrder) {
        this.episodeOrder = episodeOrder;
    }

    public void setLinked(int linked) {
        this.linked = linked;
    }

    public void setPage(Page page) {
        this.page = page;
    }
}
