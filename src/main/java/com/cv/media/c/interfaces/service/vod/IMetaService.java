/*
 * ARouter provider contract for video metadata calls. The network queries (artwork from an
 * external meta source, subtitle-setting reports and play counts) return RxJava Observables
 * wrapping ResponseData or ResponseStatus. The two URL helpers, a check and a play-URL parser, are
 * plain synchronous methods.
 */
package com.cv.media.c.interfaces.service.vod;

import com.cv.media.c.server.model.Artwork;
import com.cv.media.c.server.model.EMetaSource;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.c.server.response.ResponseStatus;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

import io.reactivex.Observable;

public interface IMetaService extends IProvider {
    Observable<ResponseData<List<Artwork>>> getArtwork(long videoId, EMetaSource exMetaSource, String exMetaID);

    Observable<ResponseStatus> reportSubtitlesSetting(String metaId, Integer seasonId, Integer episodeId, String language);

    boolean isPornHubUrl(String url);

    String parsePornHubPlayUrl(String url);

    Observable<ResponseData<Object>> getPlayCount(long videoId, String appId, String ttid);
}
