/*
 * Retrofit interface for the subtitle service. getInstance builds a client against the configured
 * base URL, with Gson conversion and RxJava 2 call adapters. The annotated methods map to the
 * search and download GETs and to three POSTs, and each JSON reply is unwrapped through
 * SubtitlesResponse. getSubtitlesUrl builds the download address by hand for callers that need a
 * plain URL rather than a call.
 */
package com.cv.media.c.subtitle.server;

import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;
import com.cv.media.c.subtitle.model.SubtitlesResponse;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.storage.mmkv.CommonPreference;

import java.util.ArrayList;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SubApiServer {

    /**
     * Builds a new Retrofit client on every call and reads the base URL at that moment, so a
     * changed preference applies to later instances. Retrofit rejects a base URL that does not end
     * in "/".
     */
    static SubApiServer getInstance() {
        return new Retrofit.Builder()
                .baseUrl(CommonPreference.getInstance().getServerBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(SubApiServer.class);
    }

    /**
     * Uses the same path and id parameter as download; with id 42 it appends
     * subtitle/download?id=42 to the base URL. subId is appended without URL encoding.
     */
    default String getSubtitlesUrl(String subId) {
        return CommonPreference.getInstance().getServerBaseUrl() + "subtitle/download?id=" + subId;
    }

    /**
     * Retrofit leaves out any query parameter passed as null, so season, episode, language or
     * region can be omitted. As with the other calls, nothing is sent until the Observable is
     * subscribed.
     */
    @GET("subtitle/search")
    Observable<SubtitlesResponse<ArrayList<PlaySubtitlesInfo>>> search(@Query("ttid") String ttid,
            @Query("season") String season, @Query("episode") String episode, @Query("language") String language,
            @Query("region") String region);

    @GET("subtitle/download")
    Observable<ResponseBody> download(@Query("id") String id);

    @POST("subtitle/video-info")
    Observable<SubtitlesResponse<Boolean>> uploadVideoInfo(@Body Map<String, Object> info);

    @POST("subtitle/offset")
    Observable<SubtitlesResponse<Boolean>> saveTimeOffset(@Body Map<String, Object> offset);

    @POST("report/subtitle-duration")
    Observable<SubtitlesResponse<Object>> durationFeedback(@Body Map<String, Object> duration);
}
