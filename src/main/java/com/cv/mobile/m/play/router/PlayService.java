/*
 * Routed implementation of IPlayService that opens the VOD player activity or builds a trailer
 * fragment. startPlayFromCache looks up a DownloadInfo on an IO thread and copies its album id,
 * ttid, title, season and episode into a new VideoMeta. On the main thread it passes that
 * VideoMeta to the four-argument startVodPlayActivity with isFromCache set to true. The
 * two-argument overload passes no meta and false. All launches go through one method that packs
 * its arguments into a Bundle under fixed keys.
 */
package com.cv.mobile.m.play.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.cv.media.c.cache.DownloadManager;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.interfaces.service.play.IPlayService;
import com.cv.media.c.interfaces.service.play.IVodPlayCallback;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.TrailerInfo;
import com.cv.mobile.m.play.trailer.TrailerFragment;
import com.cv.mobile.m.play.ui.VodPlayActivity;
import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/play/s_base")
public class PlayService implements IPlayService {

    private static final String TAG = PlayService.class.getSimpleName();

    @Override
    public void init(Context context) {

    }

    @Override
    public void startPlayFromCache(Context activity, String downloadInfoId) {
        // The lookup runs on Schedulers.io and the activity start runs on the main thread. If no
        // DownloadInfo matches the id, the emitter returns without emitting, so no activity
        // starts. Anything thrown during the lookup goes to the empty error consumer, so it also
        // ends without a launch.
        Observable.create(emitter -> {
            DownloadInfo downloadInfo =
                    DownloadManager.getInstance().getDownloadInfo(downloadInfoId);
            if (downloadInfo == null) {
                return;
            }
            VideoMeta cacheVideoMeta = new VideoMeta();
            cacheVideoMeta.setMetaId(downloadInfo.getAlbumId());
            cacheVideoMeta.setOriginalId(downloadInfo.getTtid());
            cacheVideoMeta.setTitle(downloadInfo.getTitle());
            cacheVideoMeta.setSeason(downloadInfo.getSeason());
            cacheVideoMeta.setEpisode(downloadInfo.getEpisode());
            emitter.onNext(cacheVideoMeta);
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(videoMeta -> {
                    // The created Observable is untyped, so each item arrives as Object and has to
                    // be cast. The album id stored as the meta id becomes the video id used for
                    // playback.
                    PlayService.this.startVodPlayActivity(activity,
                            ((VideoMeta) videoMeta).getMetaId(), (VideoMeta) videoMeta, true);
                }, throwable -> {});
    }

    @Override
    public void startVodPlayActivity(Context activity, long videoId) {
        // Plain launches carry no external meta, and is_from_cache is false.
        startVodPlayActivity(activity, videoId, null, false);
    }

    @Override
    public void startVodPlayActivity(Context context, long videoId, VideoMeta videoMeta,
            boolean isFromCache) {
        Bundle bundle = new Bundle();
        // These string keys are the contract with the player activity; renaming one here without
        // changing the reader would silently drop that value.
        bundle.putLong("video_id", videoId);
        bundle.putBoolean("is_from_cache", isFromCache);
        if (videoMeta != null) {
            // The meta is only added when it is present, so a reader gets null for this key on
            // plain launches.
            bundle.putSerializable("external_video_meta_info", videoMeta);
        }
        // elapsedRealtime is monotonic, so the recorded time of the first click is not affected by
        // changes to the wall clock.
        bundle.putLong("FIRST_CLICK_PLAY_TIME", SystemClock.elapsedRealtime());

        Intent intent = new Intent(context, VodPlayActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public Fragment startTrailerFragment(Context context, String source, TrailerInfo trailer,
            IVodPlayCallback iVodPlayCallback) {

        // The callback is attached after newInstance. The returned fragment has not been added
        // anywhere yet; the caller is responsible for showing it.
        TrailerFragment trailerFragment = TrailerFragment.newInstance(source, trailer);
        trailerFragment.setIVodPlayCallback(iVodPlayCallback);
        return trailerFragment;
    }

}
