/*
 * Implements PlayApi by forwarding each call, with its arguments and listener, to the PlayServer
 * singleton. The magnet lookup is the exception: it issues its own ServerRequest on a ThreadUtils
 * worker. The class holds no state, so any instance behaves the same as another.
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
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.c.server.response.ResponseStatus;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.mvx.mvp.APIDataListener;
import com.cv.mobile.m.play.router.PlayServer;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

// PlayServer's own queries under the PlayApi names; answers arrive on the main thread, the magnet's on a worker.
public class PlayApiImpl implements PlayApi {

    @Override
    public void queryVideoDetailData(long videoId, APIDataListener<VideoMeta> listener) {
        // PlayServer.getInstance() is fetched on every call, so no server reference is cached
        // here.
        PlayServer.getInstance().queryVideoDetailData(videoId, listener);
    }

    @Override
    public void fetchEpisodesInfo(long seriesId, long seasonId, String episodeOrder, int pageId, int pageSize,
            APIDataListener<List<VideoMeta>> listener) {
        PlayServer.getInstance().fetchEpisodesInfo(seriesId, seasonId, episodeOrder, pageId, pageSize, listener);
    }

    @Override
    public void fetchPlaySource(long videoId, int season, int episode,
            APIDataListener<ResponseData<List<MediaPlaySource>>> listener) {
        // The only forward whose PlayServer method has a different name, getMediaPlaySource.
        PlayServer.getInstance().getMediaPlaySource(videoId, season, episode, listener);
    }

    @Override
    public void queryCast(long videoId, APIDataListener<Cast> listener) {
        PlayServer.getInstance().queryCast(videoId, listener);
    }

    @Override
    public void queryTrailer(long videoId, APIDataListener<List<Trailer>> listener) {
        PlayServer.getInstance().queryTrailer(videoId, listener);
    }

    @Override
    public void querySimilarVideos(long videoId, APIDataListener<List<VideoMeta>> listener) {
        PlayServer.getInstance().querySimilarVideos(videoId, listener);
    }

    @Override
    public void queryUserReviewMeta(long videoId, APIDataListener<List<UserReviewMeta>> listener) {
        PlayServer.getInstance().queryUserReviewMeta(videoId, listener);
    }

    @Override
    public void queryVideoProfileInfo(long videoId, APIDataListener<ProfileInfo> listener) {
        PlayServer.getInstance().queryVideoProfileInfo(videoId, listener);
    }

    @Override
    public void queryVideoAwards(long videoId, APIDataListener<List<MediaAward>> listener) {
        PlayServer.getInstance().queryVideoAwards(videoId, listener);
    }

    @Override
    public void queryVideoSynopsis(long videoId, APIDataListener<SynopsisMeta> listener) {
        PlayServer.getInstance().queryVideoSynopsis(videoId, listener);
    }

    @Override
    public void queryParentGuide(long videoId, APIDataListener<List<ParentsGuide>> listener) {
        PlayServer.getInstance().queryParentGuide(videoId, listener);
    }

    @Override
    public void addRating(long videoId, double myRating, APIDataListener<ResponseStatus> listener) {
        PlayServer.getInstance().addRating(videoId, myRating, listener);
    }

    // the caller blocks a worker until this answers: exactly once, from another worker
    @Override
    public void fetchCloudPlayMagnetDo(CloudPlaySource cloudDo, MediaPlayType playType, long resLength, String ttid,
            int season, int episode, APIDataListener<CloudPlayMagnetDo> listener) {
        // Runs the request on a ThreadUtils worker, so both listener methods are called from
        // there.
        ThreadUtils.execute(() -> {
            ResponseData<CloudPlayMagnetDo> magnet;
            try {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson can parse
                // ResponseData<CloudPlayMagnetDo> despite type erasure. Because cloudDo is read
                // inside the try, a null cloudDo also ends in onError.
                magnet = ServerRequest.call("play/magnet", Collections.singletonMap("resId", cloudDo.getResId()),
                        new TypeToken<ResponseData<CloudPlayMagnetDo>>() {}.getType());
            } catch (RuntimeException e) {
                // Only runtime exceptions are caught. The return after onError skips onSuccess, so
                // each call gets one answer.
                listener.onError(e);
                return;
            }
            // Kept outside the try, so an exception thrown by the listener's own onSuccess is not
            // reported again through onError.
            listener.onSuccess(magnet.getData());
        });
    }
}
