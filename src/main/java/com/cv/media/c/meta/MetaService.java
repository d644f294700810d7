/*
 * Implements IMetaService. The network methods build a HashMap request body and hand it, with a
 * path and a response type, to call. call wraps ServerRequest.call in Observable.fromCallable on
 * the IO scheduler, so nothing is sent until subscription and each subscription sends again. An
 * exception or a null result from the request reaches onError. The two URL helpers work only on
 * the string, without any network call.
 */
package com.cv.media.c.meta;

import android.content.Context;
import android.net.Uri;

import com.cv.media.c.interfaces.service.vod.IMetaService;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.model.Artwork;
import com.cv.media.c.server.model.EMetaSource;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.c.server.response.ResponseStatus;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class MetaService implements IMetaService {

    @Override
    public void init(Context context) {
    }

    @Override
    public Observable<ResponseData<List<Artwork>>> getArtwork(long videoId, EMetaSource exMetaSource, String exMetaID) {
        Map<String, Object> body = new HashMap<>();
        body.put("videoId", videoId);
        body.put("exMetaSource", exMetaSource);
        body.put("exMetaID", exMetaID);
        // The anonymous TypeToken subclass keeps the full generic type, a list of Artwork inside
        // ResponseData, which a plain class literal would lose to erasure.
        return call("meta/artwork", body, new TypeToken<ResponseData<List<Artwork>>>() {}.getType());
    }

    @Override
    public Observable<ResponseStatus> reportSubtitlesSetting(String metaId, Integer seasonId, Integer episodeId,
            String language) {
        Map<String, Object> body = new HashMap<>();
        body.put("metaId", metaId);
        // seasonId and episodeId may be null, and HashMap accepts null values, so they stay in the
        // body.
        body.put("seasonId", seasonId);
        body.put("episodeId", episodeId);
        body.put("language", language);
        return call("report/subtitle-setting", body, ResponseStatus.class);
    }

    @Override
    public boolean isPornHubUrl(String url) {
        String host = Uri.parse(url).getHost();
        // Matches the exact host or any subdomain, through the dot-prefixed suffix. The check is
        // case-sensitive, and a URL without a host returns false.
        return host != null && (host.equals("pornhub.com") || host.endsWith(".pornhub.com"));
    }

    @Override
    public String parsePornHubPlayUrl(String url) {
        String key = Uri.parse(url).getQueryParameter("viewkey");
        // Without a viewkey parameter the URL comes back unchanged. With viewkey=abc the result is
        // the embed URL ending in /embed/abc.
        return key == null ? url : "https://www.pornhub.com/embed/" + key;
    }

    @Override
    public Observable<ResponseData<Object>> getPlayCount(long videoId, String appId, String ttid) {
        Map<String, Object> body = new HashMap<>();
        body.put("videoId", videoId);
        body.put("appId", appId);
        body.put("ttid", ttid);
        return call("meta/play-count", body, new TypeToken<ResponseData<Object>>() {}.getType());
    }

    private static <T> Observable<T> call(String path, Object body, Type type) {
        return Observable.fromCallable(() -> ServerRequest.<T>call(path, body, type)).subscribeOn(Schedulers.io());
    }
}
