/*
 * A callback-style contract for video detail and playback data. Each method returns nothing and
 * hands its result or error to the listener later, so callers must not expect data on return.
 */
package com.cv.mobile.m.play.api;

import com.cv.media.c.meta.model.Cast;
import com.cv.media.c.meta.model.MediaAward;
import com.cv.media.c.meta.model.ParentsGuide;
import com.cv.media.c.meta.model.SynopsisMeta;
import com.cv.media.c.meta.model.Trailer;
import com.cv.media.c.meta.model.UserReviewMeta;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.proxy.proxy.mptproxy.CloudPlayMagnetDo;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.c.server.response.ResponseStatus;
import com.cv.media.lib.mvx.mvp.APIDataListener;

import java.util.List;

public interface PlayApi {
    void queryVideoDetailData(long videoId, APIDataListener<VideoMeta> listener);

    /**
     * pageId and pageSize pick one page of results, and PlayApiImpl passes all six values through
     * unchanged.
     */
    void fetchEpisodesInfo(long seriesId, long seasonId, String episodeOrder, int pageId, int pageSize,
            APIDataListener<List<VideoMeta>> listener);

    /**
     * The listener gets the ResponseData wrapper, not the bare list, so the caller has to unwrap
     * it.
     */
    void fetchPlaySource(long videoId, int season, int episode,
            APIDataListener<ResponseData<List<MediaPlaySource>>> listener);

    void queryCast(long videoId, APIDataListener<Cast> listener);

    void queryTrailer(long videoId, APIDataListener<List<Trailer>> listener);

    void querySimilarVideos(long videoId, APIDataListener<List<VideoMeta>> listener);

    void queryUserReviewMeta(long videoId, APIDataListener<List<UserReviewMeta>> listener);

    void queryVideoProfileInfo(long videoId, APIDataListener<ProfileInfo> listener);

    void queryVideoAwards(long videoId, APIDataListener<List<MediaAward>> listener);

    void queryVideoSynopsis(long videoId, APIDataListener<SynopsisMeta> listener);

    void queryParentGuide(long videoId, APIDataListener<List<ParentsGuide>> listener);

    /**
     * myRating is sent as a double, and the reply is a ResponseStatus rather than data.
     */
    void addRating(long videoId, double myRating, APIDataListener<ResponseStatus> listener);

    /**
     * PlayApiImpl runs this one on a worker and builds its request from cloudDo's resId.
     */
    void fetchCloudPlayMagnetDo(CloudPlaySource cloudDo, MediaPlayType playType, long resLength, String ttid,
            int season, int episode, APIDataListener<CloudPlayMagnetDo> listener);
}
