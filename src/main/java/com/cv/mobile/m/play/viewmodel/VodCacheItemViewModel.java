/*
 * Adds and removes offline cache entries for a video, using the play view model it was built with
 * and delegating the storage work to PlayServer. removeCache forwards the video's id, season,
 * episode and display type directly. addCache does its work inside a Runnable given to
 * ThreadUtils.execute, so the caller is never blocked and results come back only through the
 * optional ICacheCallback. That callback may run on whichever thread ThreadUtils or PlayServer
 * uses.
 */
package com.cv.mobile.m.play.viewmodel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cv.media.c.cache.DownloadManager;
import com.cv.media.c.interfaces.service.play.ICacheCallback;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.media.m.external.play.cache.callback.OnCacheAddStatusListener;
import com.cv.mobile.m.play.model.VodPlayViewModel;
import com.cv.mobile.m.play.router.PlayServer;

public class VodCacheItemViewModel extends ItemViewModel<VodPlayViewModel> {
    private static final String TAG = VodCacheItemViewModel.class.getSimpleName();

    public VodCacheItemViewModel(@NonNull VodPlayViewModel viewModel) {
        super(viewModel);
    }

    public void clean() {

    }

    public boolean removeCache(VideoMeta videoMeta) {
        // A null meta returns false without contacting PlayServer.
        if (videoMeta == null) return false;

        return PlayServer.getInstance().removeCache(videoMeta.getMetaId(), videoMeta.getSeason(), videoMeta.getEpisode(), videoMeta.getDisplayType());
    }

    public void addCache(VideoMeta detailMeta, VideoMeta videoMeta, CloudPlaySource cloudDo, ICacheCallback cacheCallback) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The limit comes from the stored "ui_local_cache_size" preference, defaulting
                    // to 10. For example, with 10 entries cached and no stored value, 10 >= 10
                    // rejects the add with code 3.
                    int maxSize = CommonPreference.getInstance().getInt("ui_local_cache_size", 10);
                    int count = DownloadManager.getInstance().countInCache();
                    if (count >= maxSize) {
                        // 3: cache is full
                        if (cacheCallback != null)
                            cacheCallback.onFail(3);

                        return;
                    }

                    String title = detailMeta.getTitle();
                    String poster = null;
                    // A poster that is null or empty falls back to the backdrop, which may itself
                    // be null.
                    if (!TextUtils.isEmpty(detailMeta.getPoster())) {
                        poster = detailMeta.getPoster();
                    } else {
                        poster = detailMeta.getBackdrop();
                    }
                    // The video id comes from the shared view model, not from either meta, and the
                    // size is passed as 0L. Resolution comes from the chosen cloud source.
                    PlayServer.getInstance().addCache(cloudDo, detailMeta.getOriginalId(), mViewModel.mVideoId,
                            detailMeta.getMetaType().name(), detailMeta.getDisplayType(), videoMeta.getSeason(),
                            videoMeta.getEpisode(), title, poster, 0L, cloudDo.getResolution(), videoMeta.getLanguage(),
                            detailMeta.getRating(), "", new OnCacheAddStatusListener() {
                                @Override
                                public void onSuccess() {
                                    // With a null callback, the outcome is silently dropped.
                                    if (cacheCallback != null) {
                                        cacheCallback.onSuccess();
                                    }
                                }

                                @Override
                                public void onFail(int errorCode) {
                                    if (cacheCallback != null) {
                                        cacheCallback.onFail(errorCode);
                                    }
                                }
                            });

                } catch (Exception e) {
                    // Any exception, such as a null detailMeta, videoMeta or cloudDo, is reported
                    // to the callback as code 0.
                    e.printStackTrace();
                    Logger.e(TAG, "add cache failed!!!");
                    if (cacheCallback != null) {
                        cacheCallback.onFail(0);
                    }
                }
            }
        });
    }
}
