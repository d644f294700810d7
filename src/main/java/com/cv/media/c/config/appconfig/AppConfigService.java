/*
 * Retrofit interface for the app configuration endpoints. Each method returns a cold RxJava
 * Observable, so the GET is sent on subscription and sent again on each resubscription.
 */
package com.cv.media.c.config.appconfig;

import com.cv.media.c.config.http.ResponseDataSingle;
import com.cv.media.c.config.model.SubLangConfig;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.storage.mmkv.CommonPreference;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

public interface AppConfigService {

    /**
     * Builds a fresh Retrofit on every call and reads the server base URL at that moment, so a
     * changed URL applies to later calls. Retrofit rejects a base URL that does not end in a
     * slash.
     */
    static AppConfigService getInstance() {
        return new Retrofit.Builder()
                .baseUrl(CommonPreference.getInstance().getServerBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(AppConfigService.class);
    }

    @GET("config/feedback")
    Observable<Response<Object>> getFeedbackOptions();

    @GET("config/sublang")
    Observable<ResponseDataSingle<SubLangConfig>> getSubLangConfig();

    @GET("config/player-picker")
    Observable<ResponseBody> getPlayerPicker();

    @GET("config/play-mode")
    Observable<ResponseBody> getPlayModeConfig();
}
