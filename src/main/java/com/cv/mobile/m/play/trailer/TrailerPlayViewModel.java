/*
 * Works out the URL to play off the main thread and delivers it through LiveData. Every startPlay
 * call posts exactly one value to updatePlaySourceLiveData. A failed lookup posts the exception to
 * updateThrowableLiveData first and then a null URL, so observers of the URL also see the failure.
 */
package com.cv.mobile.m.play.trailer;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.cv.media.c.meta.model.Trailer;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.common_utils.viewmodel.BaseViewModel;
import com.cv.media.lib.log.Logger;
import com.cv.mobile.m.play.utils.TrailerUtils;
import com.google.gson.JsonObject;

public class TrailerPlayViewModel extends BaseViewModel {
    private static final String TAG = TrailerPlayViewModel.class.getSimpleName();

    public final MutableLiveData<String> updatePlaySourceLiveData = new MutableLiveData<>();
    public final MutableLiveData<Throwable> updateThrowableLiveData = new MutableLiveData<>();

    public TrailerPlayViewModel(Application application) {
        super(application);
    }

    // a trailer from a meta source (imdb, tmdb...) is resolved by TrailerUtils; a plain URL plays as it is
    public void startPlay(String playUrl, String source) {
        // postValue is used because this runs on a background thread.
        ThreadUtils.execute(() -> {
            String url = playUrl;
            try {
                // When either argument is empty the URL is posted unchanged, which can be empty or
                // null.
                if (!TextUtils.isEmpty(playUrl) && !TextUtils.isEmpty(source)) {
                    // The URL is wrapped in a JSON object and turned into a Trailer through Gson,
                    // because TrailerUtils takes a Trailer and not a string.
                    JsonObject trailer = new JsonObject();
                    trailer.addProperty("url", playUrl);
                    url = TrailerUtils.getTrailerUrl(GsonUtil.getGson().fromJson(trailer, Trailer.class));
                }
            } catch (RuntimeException e) {
                Logger.e(TAG, "trailer url of %s failed: %s", source, e);
                updateThrowableLiveData.postValue(e);
                url = null;
            }
            updatePlaySourceLiveData.postValue(url);
        });
    }
}
