/*
 * Drives a video-on-demand play screen. It reads the launch extras and checks whether the
 * requested item is already fully downloaded. It then loads the title detail, seasons and
 * episodes, fetches play sources grouped by audio language, and picks one cloud source. Playback
 * starts through a proxy that yields the playable URL and a resume position. State lives in public
 * fields and LiveData shared with the view and four helper view models that each hold this object.
 * initData must run first, since it creates mStartUpPlayInfo and starts the cache check. The usual
 * path is initPlaySource, queryPlaySourceList, onPlaySourceMap, getAutoPlaySourceDo, startPlay.
 * playNextAuto walks the episode page, and onDestroy releases metrics, proxy and helpers.
 */
package com.cv.mobile.m.play.model;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.cv.media.aar.R;
import com.cv.media.c.cache.DownloadManager;
import com.cv.media.c.cloud.exception.CloudException;
import com.cv.media.c.config.appconfig.AppConfigManager;
import com.cv.media.c.config.model.PlayerPicker;
import com.cv.media.c.dao.enums.EnumDownloadStatus;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.meta.model.Cast;
import com.cv.media.c.meta.model.MediaAward;
import com.cv.media.c.meta.model.ParentsGuide;
import com.cv.media.c.meta.model.SeasonMeta;
import com.cv.media.c.meta.model.SynopsisMeta;
import com.cv.media.c.meta.model.Trailer;
import com.cv.media.c.meta.model.UserReviewMeta;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.proxy.proxy.proxycommon.NetworkStatStream;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.c.server.model.MediaRez;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.common_utils.viewmodel.BaseViewModel;
import com.cv.media.lib.hardware.device.DeviceInfo;
import com.cv.media.lib.hardware.device.HardwareManager;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.mvx.mvp.APIDataListener;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.mobile.c.player.PlayerHelper;
import com.cv.mobile.c.player.PlayerPickerManager;
import com.cv.mobile.m.play.api.PlayApi;
import com.cv.mobile.m.play.api.PlayApiImpl;
import com.cv.mobile.m.play.listener.QueryEpisodeListener;
import com.cv.mobile.m.play.livedata.EpisodeListSelectLiveData;
import com.cv.mobile.m.play.livedata.ShowVideoInfo;
import com.cv.mobile.m.play.metric.MFCAppMetricCollector;
import com.cv.mobile.m.play.metric.PlayBufferingMetricCollector;
import com.cv.mobile.m.play.metric.StartUpPlayInfo;
import com.cv.mobile.m.play.metric.TrackingManager;
import com.cv.mobile.m.play.router.PlayServer;
import com.cv.mobile.m.play.sla.SLA_MetaBrowse_VideoDetailResponder;
import com.cv.mobile.m.play.sla.VideoDetailResponder;
import com.cv.mobile.m.play.sla.VodTrackingImpl;
import com.cv.mobile.m.play.utils.DetailUtils;
import com.cv.mobile.m.play.utils.ExceptionUtils;
import com.cv.mobile.m.play.utils.PlayHelper;
import com.cv.mobile.m.play.view.CommonDialog;
import com.cv.mobile.m.play.viewmodel.VodCacheItemViewModel;
import com.cv.mobile.m.play.viewmodel.VodOperateItemViewModel;
import com.cv.mobile.m.play.viewmodel.VodProxyItemViewModel;
import com.cv.mobile.m.play.viewmodel.VodSubItemViewModel;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class VodPlayViewModel extends BaseViewModel {

    /**
     * Log tag passed to every Logger call in this class.
     */
    private static final String TAG = VodPlayViewModel.class.getSimpleName();

    /**
     * Read in initData as the first-click start time; when the extra is absent the current
     * elapsedRealtime is used instead.
     */
    public static final String INTENT_KEY_FIRST_CLICK_PLAY_TIME = "FIRST_CLICK_PLAY_TIME";
    public static final String INTENT_KEY_PLAY_START_TIME = "PLAY_START_TIME";

    public static final String ACTION_DETAIL_FROM_BEGIN = "from_begin";
    /**
     * startPlay's proxy mapping sets actionDetail to RESUME when a resume position above zero was
     * found, otherwise to BEGIN.
     */
    public static final String ACTION_DETAIL_RESUME = "resume";
    public static final String ACTION_DETAIL_BEGIN = "begin";

    /**
     * Page size sent with every fetchEpisodesInfo request; the caller only chooses the page
     * number.
     */
    private static final int REQUEST_PAGE_SIZE = 300;
    /**
     * Map key for sources with an empty audio name; it is already upper case, so
     * updatePlaySourceMap leaves it unchanged.
     */
    private static final String PLAY_SOURCE_OTHER = "OTHER";
    //预告片
    public boolean isTrailerLastPlay = false;
    /**
     * Cleared by startPlay; getPlayerType reads it to switch to trailer player selection.
     */
    public boolean isTrailer = false;
    /**
     * Title id from the "video_id" extra, -1 when absent; used for the detail request and every
     * play-source request.
     */
    public long mVideoId;
    /**
     * Copied from PlayServer once in initData.
     */
    public MediaPlayType mCurrentMediaPlayType;
    //是否走播放缓存
    public boolean isFromCache;
    //缓存电影播放
    public boolean isCachedFilm;

    /**
     * Counts consecutive automatic episode continuations; queryNextEpisode asks for confirmation
     * once it reaches 3, then resets it to 1.
     */
    public int mPlayEpisodeCount = 1;
    /**
     * Number of entries in the episode page that last became current, not a season-wide total.
     */
    public int mCurrentEpisodesTotalCount;
    /**
     * Title-level detail from fetchVideoDetailData; initPlaySource reads its original id, and its
     * linked flag when the title is a movie.
     */
    public MutableLiveData<VideoMeta> mMediaMeta = new MutableLiveData<>();
    /**
     * The specific movie or episode being played; startPlay, metrics, tracking and playNextAuto
     * all read it.
     */
    public MutableLiveData<VideoMeta> mCurrentVideMetaLiveData = new MutableLiveData<>();
    /**
     * Seasons after PlayHelper.toLocalSeasonDOs; passed to the operate view model and episode
     * listeners.
     */
    public List<SeasonMeta> mSeasons;
    /**
     * Starts with a fresh ProfileInfo so initData can call getValue() on it without a null check.
     */
    public MutableLiveData<ProfileInfo> mProfileInfoLiveData = new MutableLiveData<>(new ProfileInfo());
    public SeasonMeta mCurrentSeason;
    /**
     * Episode page that playNextAuto and queryNextEpisode walk to find the next episode.
     */
    public List<VideoMeta> mCurrentPlayEpisodes;
    public MutableLiveData<Boolean> mUpdateCacheUILiveData = new MutableLiveData<>();
    // 更新弹出评分框逻辑的标志位
    public MutableLiveData<Boolean> mUpdateRatingUILiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> mShowVideoDialogLiveData = new MutableLiveData<>();
    /**
     * Posted when sources arrive without autoPlay, so the view can let the user pick a source.
     */
    public MutableLiveData<ShowVideoInfo> showPlaySourceListDialogLiveData = new MutableLiveData<>();
    /**
     * Written by the proxy mapping in startPlay before resourceUrlLiveData posts it.
     */
    public String mCurrentPlayUrl;
    /**
     * RESUME or BEGIN from the last startPlay; sent with the failure tracking event.
     */
    public String actionDetail;
    /**
     * Starts true and is set by the detail response; initPlaySource uses it to choose between
     * title-level and episode-level data.
     */
    public boolean isMovie = true;

    //play source structure, {key: audioName, value: play sources}
    public LinkedHashMap<String, List<MediaPlaySource>> mPlaySourceMap = new LinkedHashMap<>();

    /**
     * Resolution names per audio language, in first-seen order. Keys are the raw audio names, not
     * upper-cased as in mPlaySourceMap, and sources without an audio name add nothing here.
     */
    public LinkedHashMap<String, List<String>> mPlayResolutionMap = new LinkedHashMap<>();

    /**
     * Full source list of the latest response, posted even for cached playback.
     */
    public MutableLiveData<List<MediaPlaySource>> mCloudPlaySourceDoList = new MutableLiveData<>();

    /**
     * Meta passed by the launching intent; later replaced by the cached or selected episode meta.
     */
    public VideoMeta mExternalVideoMeta;

    public List<Trailer> mTrailers;
    public MutableLiveData<Trailer> mPlayTrailerLiveData = new MutableLiveData<>();

    public List<VideoMeta> mSimilars;
    public MutableLiveData<VideoMeta> mPlaySimilarLiveData = new MutableLiveData<>();

    /**
     * Resume position computed in startPlay from history; 0 means start from the beginning.
     */
    public MutableLiveData<Long> showSeekToLastTimeLiveData = new MutableLiveData<>();
    /**
     * Posted with 1 when the proxy fails or the user declines to continue to the next episode.
     */
    public MutableLiveData<Integer> resetPlayerLiveData = new MutableLiveData<>();
    public MutableLiveData<VideoMeta> updatePlayerUILiveData = new MutableLiveData<>();
    public MutableLiveData<String> resourceUrlLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> fetchVideoDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> updateCachedFilmStatusLiveData = new MutableLiveData<>();
    /**
     * Posted with 1 when the item to play has a linked flag other than 1, instead of querying
     * sources.
     */
    public MutableLiveData<Integer> mShowNetDiskGuideDialogLiveData = new MutableLiveData<>();

    public List<UserReviewMeta> mReviewMetas;
    public List<MediaAward> mMediaAwards;
    public SynopsisMeta mSynopsisMetas;
    public List<ParentsGuide> mParentsGuides;

    /**
     * Startup timing and entry-type record created in initData. queryPlaySourceList uses it
     * without a null check, so initData must have run.
     */
    public StartUpPlayInfo mStartUpPlayInfo;
    public Cast mCast;
    public EpisodeListSelectLiveData episodeListSelectLiveData = new EpisodeListSelectLiveData();
    public MutableLiveData<Boolean> mToggleFullScreenLiveData = new MutableLiveData<>();
    public MutableLiveData<Boolean> mUpdateLayoutDetailLiveData = new MutableLiveData<>();
    public MutableLiveData<Integer> mSwitchEpisodeLiveData = new MutableLiveData<>();
    public MutableLiveData<VideoMeta> mFirstQueryEpisodesFailLiveData = new MutableLiveData<>();
    /**
     * Audio names whose sources are flagged original (value 1), without duplicates; rebuilt on
     * each play-source response.
     */
    public List<String> mAudioOrigList = new ArrayList<>();

    /**
     * Network facade for detail, episode and play-source requests.
     */
    public PlayApi mApi;

    /**
     * Helper view models are built in the constructor with this object, so they exist before
     * initData and can read its shared fields.
     */
    public VodOperateItemViewModel mVodOperateItemViewModel;
    public VodSubItemViewModel mVodSubItemViewModel;
    public VodCacheItemViewModel mVodCacheItemViewModel;
    public VodProxyItemViewModel mVodProxyItemViewModel;
    public VodTrackingImpl mVodTrackingImpl;
    /**
     * Non-null only while the current item has a FINISHED download record.
     */
    public DownloadInfo mDownloadInfo;

    /**
     * Language key the chosen source came from, or the download's audio language for cached
     * playback.
     */
    public String mCurrentAudioLang;

    /**
     * Cloud source handed to the proxy by startPlay.
     */
    public CloudPlaySource mCloudDo;

    /**
     * Observer of the most recent proxy start; cancelProxyService disposes it so a stale start
     * cannot post a URL.
     */
    public DisposableObserver simpleProxyServiceSubscription;

    /**
     * Watch-history record for this title. It is read for the season and episode fallback, the
     * preferred source and the resume position.
     */
    public ProfileAlbum historyInfo;
    public VideoMeta mCacheSelectVideoMeta;

    public VodPlayViewModel(@NonNull Application application) {
        super(application);

        mVodTrackingImpl = new VodTrackingImpl();
        mApi = new PlayApiImpl();
        mVodOperateItemViewModel = new VodOperateItemViewModel(this);
        mVodSubItemViewModel = new VodSubItemViewModel(this);
        mVodCacheItemViewModel = new VodCacheItemViewModel(this);
        mVodProxyItemViewModel = new VodProxyItemViewModel(this);
    }

    /**
     * Must be called before any other request method: it reads the extras, creates the startup
     * record, installs the player picker and starts the cache check.
     */
    public void initData(Intent intent) {
        mStartUpPlayInfo = new StartUpPlayInfo();
        // -1 when the extra is missing.
        mVideoId = intent.getLongExtra("video_id", -1L);
        isFromCache = intent.getBooleanExtra("is_from_cache", false);
        mExternalVideoMeta = (VideoMeta) intent.getSerializableExtra("external_video_meta_info");
        mStartUpPlayInfo.setStartPlayTime(intent.getLongExtra(VodPlayViewModel.INTENT_KEY_FIRST_CLICK_PLAY_TIME, SystemClock.elapsedRealtime()));
        mProfileInfoLiveData.getValue().setSeasonNo(100);
        mCurrentMediaPlayType = PlayServer.getInstance().getPlayType();
        // The detail layout is shown only when the screen was not opened from the cache list.
        mUpdateLayoutDetailLiveData.setValue(!isFromCache);
        //自定义一个PlayerPickerManager以供播放器内部使用
        PlayerHelper.getInstance().setPlayerPickerManager(new MyPlayerPickerManager(this));

        // The cache check runs asynchronously; initData returns before it finishes.
        startTask();
    }

    /**
     * Looks up a finished download on the io thread, then continues on the main thread. If one
     * exists it builds a minimal meta from the record and plays the file at once. Either way it
     * then initialises the operate view model.
     */
    private void startTask() {
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                // Stays false when there is no external meta, so the download lookup needs a
                // season and episode from the intent.
                boolean isCachedFinished = false;
                if (mExternalVideoMeta != null) {
                    DownloadInfo downloadInfo = null;
                    try {
                        // Lookup keys are original id, season and episode; any exception is
                        // swallowed and the item is treated as not downloaded.
                        downloadInfo = DownloadManager.getInstance().getDownloadInfoByTtidEpisode(mExternalVideoMeta.getOriginalId(), mExternalVideoMeta.getSeason(), mExternalVideoMeta.getEpisode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a FINISHED record counts; a partial download clears mDownloadInfo.
                    if (downloadInfo != null && downloadInfo.getStatus() == EnumDownloadStatus.FINISHED) {
                        isCachedFinished = true;
                        mDownloadInfo = downloadInfo;
                    } else {
                        mDownloadInfo = null;
                    }
                } else {
                    mDownloadInfo = null;
                }
                // Emits exactly one value and completes, so the consumer runs once.
                emitter.onNext(isCachedFinished);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isCachedFinished) throws Exception {
                // mDownloadInfo is checked again because it was written on the io thread.
                if (isCachedFinished && mDownloadInfo != null) {
                    // No detail request has been made yet, so the current meta is built only from
                    // fields stored in the download record.
                    VideoMeta videoMeta = new VideoMeta();
                    videoMeta.setSeason(mDownloadInfo.getSeason());
                    videoMeta.setEpisode(mDownloadInfo.getEpisode());
                    videoMeta.setMetaId(mDownloadInfo.getAlbumId());
                    videoMeta.setOriginalId(mDownloadInfo.getTtid());
                    videoMeta.setTitle(mDownloadInfo.getTitle());
                    // The series flag comes from the stored video type, because no detail response
                    // exists yet.
                    isMovie = !DetailUtils.isSeries(mDownloadInfo.getVideoType());
                    mCurrentVideMetaLiveData.setValue(videoMeta);
                    // Replacing the external meta makes a later fetchVideoDetailData use the
                    // downloaded season and episode.
                    mExternalVideoMeta = videoMeta;
                    isCachedFilm = true;
                    updateCachedFilmStatusLiveData.postValue(true);
                    //根据缓存信息获取播放源
                    mCloudDo = PlayHelper.getPlaySourceByDownloadInfo(mDownloadInfo);
                    mCurrentAudioLang = mDownloadInfo.getAudioLang();
                    updatePlayerUILiveData.setValue(videoMeta);

                    // Starts SLA timing and marks the entry as cache playback before startPlay
                    // reads the startup record.
                    VodTrackingImpl.startPlay_SLA();
                    if (null != mStartUpPlayInfo) {
                        mStartUpPlayInfo.setFirstClickPlayTime(SystemClock.elapsedRealtime());
                        mStartUpPlayInfo.setPlayEntryType("videoCache");
                    }

                    // autoPlay is false here, so startPlay does not send track_0502.
                    startPlay(mDownloadInfo, false);
                } else {
                    isCachedFilm = false;
                }
                // Runs on both branches and again in the error consumer, so the operate view model
                // is always initialised after the cache check.
                mVodOperateItemViewModel.initData();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // A failed cache check still lets the normal online flow begin.
                mVodOperateItemViewModel.initData();
            }
        });
    }

    /**
     * Picks the season and episode to open, then requests the detail. Example: external meta S0E0
     * with a series history at S2E5 gives S2E5. A movie history or no history gives S1E1. No
     * external meta at all also gives S1E1.
     */
    public void fetchVideoDetailData() {
        ProfileAlbum historyProfileAlbum = historyInfo;
        int season = 1;
        int episode = 1;
        if (mExternalVideoMeta != null) {
            //季集信息无效时使用历史记录
            if (mExternalVideoMeta.getSeason() < 0 || mExternalVideoMeta.getEpisode() < 0 ||
                    mExternalVideoMeta.getSeason() == 0 && mExternalVideoMeta.getEpisode() == 0) {
                season = (historyProfileAlbum != null && DetailUtils.isSeries(historyProfileAlbum.getVideoType())) ? historyProfileAlbum.getSeasonNo() : 1;
                episode = (historyProfileAlbum != null && DetailUtils.isSeries(historyProfileAlbum.getVideoType())) ? historyProfileAlbum.getEpisodeNo() : 1;
            } else {
                season = mExternalVideoMeta.getSeason();
                episode = mExternalVideoMeta.getEpisode();
            }
        }
        // Final copies for the anonymous responder.
        final int finalSeason = season;
        final int finalEpisode = episode;
        // The SLA wrapper receives every callback before the inner responder.
        requestVideoDetailData(mVideoId, new SLA_MetaBrowse_VideoDetailResponder(new VideoDetailResponder() {
            @Override
            public void onResponseSingle(VideoMeta detailMeta) {
                // Single items skip season and episode loading; the detail itself becomes the
                // current item.
                isMovie = true;
                mMediaMeta.setValue(detailMeta);
                mCurrentVideMetaLiveData.setValue(detailMeta);
            }

            @Override
            public void onResponseMulti(final VideoMeta detailMeta) {
                // Multi-part titles do not set the current item here; it is set when the episode
                // page arrives.
                isMovie = false;
                mMediaMeta.setValue(detailMeta);
                // Season filtering and the episode request start from a ThreadUtils worker rather
                // than the callback thread.
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        filterTvShowSeasons(detailMeta, finalSeason, finalEpisode);
                    }
                });
            }

            @Override
            public void onResponseError(Throwable t, String errMsg) {
                ToastUtils.showToast(ContextProvider.getContext(), errMsg);
                // Hands the view the current meta, which may still be null, so it can react to the
                // failed first load.
                mFirstQueryEpisodesFailLiveData.postValue(mCurrentVideMetaLiveData.getValue());
            }
        }));
    }

    /**
     * Maps the detail meta type to one responder callback. UNKNOWN, PLAYLIST, SEARCH_LIST,
     * TV_SPECIAL and PERSON give an error. Movies, documentaries and shorts give single, and
     * series, seasons, videos and episodes give multi.
     */
    private void requestVideoDetailData(long videoId, VideoDetailResponder responder) {
        mApi.queryVideoDetailData(videoId, new APIDataListener<VideoMeta>() {
            @Override
            public void onSuccess(VideoMeta detailMeta) {
                try {
                    // A null detail only toasts and returns; the responder gets no callback.
                    if (detailMeta == null) {
                        Logger.e(TAG, "no video detail information");
                        ToastUtils.showToast(getApplication(), R.string.m_play_str_vod_detail_no_info);
                        return;
                    }
                    // A meta type not listed in any case calls no responder method.
                    switch (detailMeta.getMetaType()) {
                        case UNKNOWN:
                        case PLAYLIST:
                        case SEARCH_LIST:
                        case TV_SPECIAL:
                        case PERSON:
                            responder.onResponseError(new RuntimeException(), getApplication().getString(R.string.m_play_str_vod_detail_invalid_type));
                            break;
                        case MOVIE:
                        case DOCUMENTARY:
                        case SHORT:
                            responder.onResponseSingle(detailMeta);
                            break;
                        case SERIES:
                        case SEASON:
                        case VIDEO:
                        case EPISODE:
                            responder.onResponseMulti(detailMeta);
                            break;
                    }
                } catch (Exception e) {
                    // Any exception while dispatching, including one thrown by a responder
                    // callback, becomes an error callback with the fetch-error text.
                    e.printStackTrace();
                    responder.onResponseError(new RuntimeException(), getApplication().getString(R.string.m_play_str_vod_detail_fetch_error));
                }
            }

            @Override
            public void onError(Throwable exception) {
                Logger.e(TAG, "fetch video detail data failed!!!");
                // The responder receives a null message on network failure; the toast below
                // carries the mapped error text.
                responder.onResponseError(exception, null);
                //缓存播放的电影不弹toast
                if (!isCachedFilm || !isFromCache) {
                    ToastUtils.showToast(getApplication(), ExceptionUtils.getErrorMessage(exception, getApplication()));
                }
                exception.printStackTrace();
            }
        });
    }

    /**
     * Converts the seasons, picks the requested one, and loads page 1 of its episodes with
     * defaultFirst set, so the result becomes the current playback state.
     */
    private void filterTvShowSeasons(VideoMeta videoMeta, final int season, final int episode) {

        List<SeasonMeta> seasonMetas = videoMeta.getSeasons();
        // Stored before the empty check, so mSeasons holds the raw list even when the method stops
        // there.
        mSeasons = seasonMetas;
        if (seasonMetas == null || seasonMetas.size() <= 0) {
            Logger.e(TAG, "video detail data, season meta not exist.");
            mFirstQueryEpisodesFailLiveData.postValue(mCurrentVideMetaLiveData.getValue());
            return;
        }
        seasonMetas = PlayHelper.toLocalSeasonDOs(seasonMetas, false);
        mSeasons = seasonMetas;

        // Falls back to the first season. Example: seasons 1, 2, 3 with season 2 picks the second
        // entry. Season 7 keeps the first, and -1 skips the search.
        mCurrentSeason = seasonMetas.get(0);
        if (season != -1) {
            for (int i = 0; i < seasonMetas.size(); i++) {
                if (seasonMetas.get(i).getSeason() == season) {
                    mCurrentSeason = seasonMetas.get(i);
                    break;
                }
            }
        }

        // onSuccess is left empty because queryEpisodeList already applies the page when
        // defaultFirst is true.
        queryEpisodeList(1, videoMeta, mCurrentSeason, episode, true, new QueryEpisodeListener() {
            @Override
            public void onSuccess(int pageId, List<SeasonMeta> seasons, List<VideoMeta> videoMetas, boolean defaultFirst, int totalCount, SeasonMeta seasonMeta) {

            }

            @Override
            public void onFail() {
                mFirstQueryEpisodesFailLiveData.postValue(mCurrentVideMetaLiveData.getValue());
            }
        });
    }

    public void queryEpisodeList(final int pageId, final VideoMeta mediaMeta, final SeasonMeta seasonMeta, final int episode, final boolean defaultFirst, final QueryEpisodeListener listener) {
        // A missing season or a season number of -1 reports onFail without a request.
        if (seasonMeta == null) {
            Logger.e(TAG, "queryEpisodeList season meta not exist");
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        final int season = seasonMeta.getSeason();
        if (season == -1) {
            ToastUtils.showToast(getApplication(), R.string.m_play_str_invalid_season_id);
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        Logger.i(TAG, "query episode list, seasonId: %s, season: %s", seasonMeta.getSeasonId(), season);
        // Episodes are requested in ascending order, REQUEST_PAGE_SIZE per page.
        mApi.fetchEpisodesInfo(mediaMeta.getMetaId(), seasonMeta.getSeasonId(), "ASC", pageId, REQUEST_PAGE_SIZE, new APIDataListener<List<VideoMeta>>() {
            @Override
            public void onSuccess(List<VideoMeta> videoMetas) {
                // An empty page is a failure: it toasts and calls onFail, and current state is
                // left unchanged.
                if (videoMetas == null || videoMetas.size() == 0) {
                    ToastUtils.showToast(getApplication(), R.string.m_play_str_vod_episodes_is_empty);
                    if (listener != null) {
                        listener.onFail();
                    }
                    return;
                }
                // Chooses the requested episode within this page. Example: episode 5 absent from
                // the page falls back to the page's first entry, and -1 always picks the first.
                VideoMeta currentVideoMeta = videoMetas.get(0);
                if (episode != -1) {
                    for (VideoMeta videoMeta : videoMetas) {
                        if (videoMeta.getEpisode() == episode) {
                            currentVideoMeta = videoMeta;
                            break;
                        }
                    }
                }
                // Counts only the entries returned in this page.
                int totalCount = videoMetas.size();
                if (listener != null) {
                    // The listener runs before the state below is updated, so it still sees the
                    // previous mCurrentSeason.
                    listener.onSuccess(pageId, mSeasons, videoMetas, defaultFirst, totalCount, seasonMeta);
                }
                // With defaultFirst false only the listener gets the page, and current playback
                // state stays as it was.
                if (defaultFirst) {
                    mCurrentVideMetaLiveData.setValue(currentVideoMeta);
                    mCurrentSeason = seasonMeta;
                    mCurrentEpisodesTotalCount = totalCount;
                    mCurrentPlayEpisodes = videoMetas;
                    mVodOperateItemViewModel.updateSeasons(mSeasons, seasonMeta);
                    mVodOperateItemViewModel.updateEpisode(videoMetas);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e(TAG, "get episodes info failed!!!, season: %s", seasonMeta.getSeason());
                ToastUtils.showToast(getApplication(), R.string.m_play_str_query_episodes_failed);
                if (listener != null) {
                    listener.onFail();
                }
                throwable.printStackTrace();
            }
        });
    }

    public void initPlaySource(final VideoMeta currentVideoMeta, final boolean autoPlay, final boolean isFromEpisodeList) {
        // The body runs on an io thread, which is why LiveData is written with postValue here.
        Observable.just(1).observeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                // Returns before any lookup when login, activation or service state blocks
                // playback.
                if (isForbiddenPlay()) {
                    return;
                }
                DownloadInfo downloadInfo = null;

                try {
                    if (currentVideoMeta != null) {
                        // If mMediaMeta has no value, the resulting exception is caught and the
                        // item is treated as not downloaded.
                        downloadInfo = DownloadManager.getInstance().getDownloadInfoByTtidEpisode(mMediaMeta.getValue().getOriginalId(), currentVideoMeta.getSeason(), currentVideoMeta.getEpisode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (downloadInfo != null && downloadInfo.getStatus() == EnumDownloadStatus.FINISHED) {
                    // A manual selection resets the continuous-play counter; an automatic
                    // continuation keeps it.
                    if (!autoPlay) {
                        mPlayEpisodeCount = 1;
                    }
                    isCachedFilm = true;
                    mDownloadInfo = downloadInfo;
                    mExternalVideoMeta = currentVideoMeta;
                    // From the episode list, the selected season and page become current along
                    // with the selected episode.
                    if (isFromEpisodeList) {
                        mCurrentSeason = episodeListSelectLiveData.getSelectSeasonMeta();
                        mCurrentVideMetaLiveData.postValue(currentVideoMeta);
                        mCurrentPlayEpisodes = episodeListSelectLiveData.getSelectPlayEpisodes();
                        mCurrentEpisodesTotalCount = episodeListSelectLiveData.getSelectEpisodesTotalCount();
                    }
                    //根据缓存信息获取播放源
                    mCloudDo = PlayHelper.getPlaySourceByDownloadInfo(downloadInfo);
                    mCurrentAudioLang = downloadInfo.getAudioLang();
                    updateCachedFilmStatusLiveData.postValue(true);
                    updatePlayerUILiveData.postValue(currentVideoMeta);

                    VodTrackingImpl.startPlay_SLA();
                    if (null != mStartUpPlayInfo) {
                        mStartUpPlayInfo.setFirstClickPlayTime(SystemClock.elapsedRealtime());
                        mStartUpPlayInfo.setPlayEntryType("videoCache");
                    }

                    // after the posted current video is set
                    final DownloadInfo cachedInfo = downloadInfo;
                    // startPlay reads mCurrentVideMetaLiveData.getValue(), so it is posted to the
                    // main thread behind the postValue above.
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            startPlay(cachedInfo, autoPlay);
                        }
                    });
                } else {
                    // Clearing both fields keeps a previous episode's download from being reused.
                    isCachedFilm = false;
                    mDownloadInfo = null;
                }
                // Movies take the linked flag from the title detail and always query season 1,
                // episode 1; series use the given episode's flag, season and episode.
                if (isMovie) {
                    VideoMeta detailMeta = mMediaMeta.getValue();
                    if (detailMeta != null) {
                        // For cached items sources are still fetched to fill the lists, and
                        // onPlaySourceMap then returns before choosing a source, so playback is
                        // not started twice.
                        if (isCachedFilm) {
                            if (detailMeta.getLinked() == 1) {
                                queryPlaySourceList(mVideoId, 1, 1, autoPlay, false, isCachedFilm, isFromEpisodeList);
                            }
                        } else {
                            if (detailMeta.getLinked() == 1) {
                                // Only automatic continuations restart SLA timing here; a manual
                                // selection is timed elsewhere.
                                if (autoPlay) {
                                    VodTrackingImpl.startPlay_SLA();
                                    if (null != mStartUpPlayInfo) {
                                        mStartUpPlayInfo.setFirstClickPlayTime(SystemClock.elapsedRealtime());
                                    }
                                }
                                queryPlaySourceList(mVideoId, 1, 1, autoPlay, false, isCachedFilm, isFromEpisodeList);
                            } else {
                                // An item whose linked flag is not 1 shows the net-disk guide
                                // instead of querying sources.
                                mShowNetDiskGuideDialogLiveData.postValue(1);
                            }
                        }
                    }
                } else {
                    if (currentVideoMeta != null) {
                        if (isCachedFilm) {
                            if (currentVideoMeta.getLinked() == 1) {
                                queryPlaySourceList(mVideoId, currentVideoMeta.getSeason(), currentVideoMeta.getEpisode(), autoPlay, false, isCachedFilm, isFromEpisodeList);
                            }
                        } else {
                            if (currentVideoMeta.getLinked() == 1) {
                                if (autoPlay) {
                                    VodTrackingImpl.startPlay_SLA();
                                    if (null != mStartUpPlayInfo) {
                                        mStartUpPlayInfo.setFirstClickPlayTime(SystemClock.elapsedRealtime());
                                    }
                                }
                                queryPlaySourceList(mVideoId, currentVideoMeta.getSeason(), currentVideoMeta.getEpisode(), autoPlay, false, isCachedFilm, isFromEpisodeList);
                            } else {
                                mShowNetDiskGuideDialogLiveData.postValue(1);
                            }
                        }
                    } else {
                        // For a series with no current meta nothing is fetched and only this log
                        // is written.
                        Logger.e(TAG, "current video meta not exist.");
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any exception thrown in the io consumer ends here as a toast.
                throwable.printStackTrace();
                ToastUtils.showToast(ContextProvider.getContext(), ExceptionUtils.getErrorMessage(throwable, getApplication()));
            }
        });

    }

    /**
     * Checks login, then activation, then service expiry. The first failing check shows its toast
     * and returns true.
     */
    public boolean isForbiddenPlay() {
        if (!PlayServer.getInstance().isLogined()) {
            ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_vod_userstate_no_login);
            return true;
        }
        if (!PlayServer.getInstance().isUserActivated()) {
            ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_vod_user_activate_not_activated);
            return true;
        }
        if (PlayServer.getInstance().isServiceExpired()) {
            ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_code_user_service_expired);
            return true;
        }
        return false;
    }

    public void queryPlaySourceList(final long videoId, final int season, final int episode, final boolean autoPlay, final boolean isCacheDownload, final boolean isCachedFilm, final boolean isFromEpisodeList) {
        // Records the request start time; mStartUpPlayInfo must already exist.
        mStartUpPlayInfo.setGetPlaySourceTime(SystemClock.elapsedRealtime());
        Logger.i(TAG, "query play source, season: %s, episode: %s", season, episode);
        mApi.fetchPlaySource(videoId, season, episode, new APIDataListener<ResponseData<List<MediaPlaySource>>>() {
            @Override
            public void onSuccess(ResponseData<List<MediaPlaySource>> playSourceResponse) {
                mStartUpPlayInfo.setGetPlaySourceEndTime(SystemClock.elapsedRealtime());
                // Empty or missing data is tracked only for online playback, then raised as a
                // CloudException instead of continuing.
                if (playSourceResponse == null || playSourceResponse.getData() == null || playSourceResponse.getData().size() <= 0) {
                    if (!isCacheDownload && !isCachedFilm) {
                        VodTrackingImpl.tracking_noCloudSource();
                    }
                    throw new CloudException(ContextProvider.getContext().getString(R.string.m_play_str_no_available_playsource));
                }
                List<MediaPlaySource> playSourceDos = playSourceResponse.getData();
                // All three collections are rebuilt per response, so sources from a previous
                // episode never mix in.
                mPlaySourceMap.clear();
                mPlayResolutionMap.clear();
                mAudioOrigList.clear();
                for (MediaPlaySource playSourceDo : playSourceDos) {
                    String audioName = playSourceDo.getAudioName();
                    // Sources with an audio name go into both maps; sources without one go only
                    // into the OTHER list.
                    if (!TextUtils.isEmpty(audioName)) {
                        updatePlaySourceMap(audioName, playSourceDo);
                        updatePlayResolutionMap(audioName, playSourceDo);
                    } else {
                        updatePlaySourceMap(PLAY_SOURCE_OTHER, playSourceDo);
                    }
                    //过滤mAudioOrigList
                    if (!TextUtils.isEmpty(audioName) && playSourceDo.getAudioOrig().intValue() == 1 && !mAudioOrigList.contains(audioName)) {
                        // Example: sources "en" original, "EN" original and "fr" not original
                        // leave "en" and "EN" here, since this list is not case-folded.
                        mAudioOrigList.add(audioName);
                    }
                }
                // Runs only after the maps are complete, because source choice reads
                // mPlaySourceMap.
                onPlaySourceMap(season, episode, playSourceDos, autoPlay, isCacheDownload, isCachedFilm, isFromEpisodeList);
            }

            @Override
            public void onError(Throwable throwable) {
                Logger.e(TAG, "fetch play source failed!!!");
                if (!isCacheDownload && !isCachedFilm) {
                    VodTrackingImpl.tracking_queryCloudSourceException();
                }
                throwable.printStackTrace();
            }
        });
    }

    //process play language and resolution map

    private void updatePlaySourceMap(String key, MediaPlaySource cloudPlaySource) {
        // Keys are upper-cased, so "en" and "EN" share one list. A source already in the list,
        // compared by equals, is not added again.
        key = key.toUpperCase();
        if (mPlaySourceMap.get(key) == null) {
            List<MediaPlaySource> list = new ArrayList<>();
            list.add(cloudPlaySource);
            mPlaySourceMap.put(key, list);
        } else {
            if (!mPlaySourceMap.get(key).contains(cloudPlaySource)) {
                mPlaySourceMap.get(key).add(cloudPlaySource);
            }
        }
    }

    /**
     * Adds each non-empty resolution name of the source under the language key, keeping first-seen
     * order. Example: sources with 720p,1080p and 1080p,4K give 720p, 1080p, 4K.
     */
    private void updatePlayResolutionMap(String key, MediaPlaySource playSourceDo) {
        if (null == playSourceDo || playSourceDo.getRezList() == null || playSourceDo.getRezList().size() <= 0) {
            return;
        }
        List<MediaRez> resolutionDos = playSourceDo.getRezList();
        for (MediaRez resolutionDo : resolutionDos) {
            String resolution = resolutionDo.getName();
            if (!TextUtils.isEmpty(resolution)) {
                if (mPlayResolutionMap.get(key) == null) {
                    List<String> list = new ArrayList<>();
                    list.add(resolution);
                    mPlayResolutionMap.put(key, list);
                } else {
                    if (!mPlayResolutionMap.get(key).contains(resolution)) {
                        mPlayResolutionMap.get(key).add(resolution);
                    }
                }
            }
        }
    }


    public void onPlaySourceMap(int season, int episode, List<MediaPlaySource> playSourceDos, boolean autoPlay, boolean isCacheDownload, boolean isCachedFilm, boolean isFromEpisodeList) {
        // Posted before the cached check, so the source list is available even for downloaded
        // playback.
        mCloudPlaySourceDoList.postValue(playSourceDos);
        if (isCachedFilm) {
            return;
        }
        // autoPlay chooses a source and starts at once; otherwise the view is asked to show the
        // source list dialog.
        if (autoPlay) {
            getAutoPlaySourceDo(season, episode, autoPlay);
        } else {
            ShowVideoInfo showVideoInfo = new ShowVideoInfo();
            showVideoInfo.setCacheDownload(isCacheDownload);
            showVideoInfo.setFromEpisodeList(isFromEpisodeList);
            showPlaySourceListDialogLiveData.postValue(showVideoInfo);
        }
    }

    /**
     * Picks the cloud source to play. It first looks for the one recorded in history, then falls
     * back to the first available source per language. If one is found it stores it with its
     * language and starts online playback.
     */
    private void getAutoPlaySourceDo(int season, int episode, boolean autoPlay) {
        CloudPlaySource cloudDo = null;
        //确定是不是需要从历史记录里面选择语种和片源，需要如下条件
        String lang = null;
        // History applies to any movie, or to a series only when its season and episode equal the
        // requested ones.
        boolean isNeedFilterFromHistory = (null != historyInfo && (isMovie || (historyInfo.getSeasonNo() == season && historyInfo.getEpisodeNo() == episode)));
        if (isNeedFilterFromHistory) {
            String resId = historyInfo.getResId();
            long cid = historyInfo.getCid();
            // Both a resource id and a positive cid are needed to match a history source.
            if (!TextUtils.isEmpty(resId) && cid > 0L) {
                // Languages come in PlayHelper.getLanguageList order. Every source, resolution and
                // cloud is searched; the resource id is compared ignoring case and the cid
                // exactly.
                Iterator<String> iterator = PlayHelper.getLanguageList(mPlaySourceMap.keySet()).iterator();
                boolean isOK = false;
                while (iterator.hasNext()) {
                    lang = iterator.next();
                    if (!TextUtils.isEmpty(lang)) {
                        List<MediaPlaySource> playSourceDos = mPlaySourceMap.get(lang);
                        if (null != playSourceDos && playSourceDos.size() > 0) {
                            for (MediaPlaySource playSourceDo : playSourceDos) {
                                List<MediaRez> resolutionDos = playSourceDo.getRezList();
                                if (resolutionDos != null && resolutionDos.size() > 0) {
                                    for (MediaRez resolutionDo : resolutionDos) {
                                        List<CloudPlaySource> cloudDos = resolutionDo.getClouds();
                                        if (cloudDos != null && cloudDos.size() > 0) {
                                            for (CloudPlaySource tmpCloudDo : cloudDos) {
                                                if (resId.equalsIgnoreCase(tmpCloudDo.getResId()) && cid == tmpCloudDo.getCid()) {
                                                    cloudDo = tmpCloudDo;
                                                    isOK = true;
                                                    break;
                                                }
                                            }
                                            if (isOK) {
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (isOK) {
                                    break;
                                }
                            }
                        }
                    }
                    if (isOK) {
                        break;
                    }
                }
            }
        }
        // Fallback per language in list order: first source, its first resolution, its first
        // cloud. A language whose first entries are empty is skipped.
        if (cloudDo == null) {
            Logger.i(TAG, "history cloudDo is null");
            Iterator<String> iterator = PlayHelper.getLanguageList(mPlaySourceMap.keySet()).iterator();
            while (iterator.hasNext()) {
                lang = iterator.next();
                if (!TextUtils.isEmpty(lang)) {
                    List<MediaPlaySource> playSourceDos = mPlaySourceMap.get(lang);
                    if (playSourceDos != null && playSourceDos.size() > 0) {
                        List<MediaRez> resolutionDos = playSourceDos.get(0).getRezList();
                        if (resolutionDos != null && resolutionDos.size() > 0) {
                            MediaRez resolutionDo = resolutionDos.get(0);
                            List<CloudPlaySource> cloudDos = resolutionDo.getClouds();
                            if (cloudDos != null && cloudDos.size() > 0) {
                                cloudDo = cloudDos.get(0);
                            }
                        }
                    }
                }
                if (cloudDo != null) {
                    break;
                }
            }
        }
        // Each loop breaks as soon as a cloud is found, so lang is the language of the chosen
        // cloud.
        if (cloudDo == null) {
            VodTrackingImpl.tracking_noCloudSource();
            Logger.e(TAG, "cloudDo is null");
        } else {
            mCloudDo = cloudDo;
            mCurrentAudioLang = lang;
            updatePlayerUILiveData.postValue(mCurrentVideMetaLiveData.getValue());
            // A null download makes the proxy work from the chosen cloud source.
            startPlay(null, autoPlay);
        }
    }

    /**
     * Resets per-play state, sets up metrics and subtitles, and asks the proxy on an io thread for
     * the playable URL. The main thread then gets the URL and resume position through
     * simpleProxyServiceSubscription. Any earlier proxy observer is disposed first.
     */
    public void startPlay(final DownloadInfo downloadInfo, final boolean autoPlay) {
        //每次播放前的一些准备工作
        VodTrackingImpl.tracking_startPreparePlay();
        // Used when the user has not chosen a player type, which PlayServer reports as -1.
        int playerType = 2;
        if (PlayServer.getInstance().getUserPlayerType() != -1) {
            //用户指定的播放器类型
            playerType = PlayServer.getInstance().getUserPlayerType();
        }
        //设置当前播放内核
        PlayerHelper.getInstance().setCurrentPlayerType(playerType);
        // Every play started here is treated as the main video.
        isTrailer = false;
        isTrailerLastPlay = false;
        mToggleFullScreenLiveData.postValue(true);
        // Network stats are keyed by this view model's hashCode; onDestroy shuts them down with
        // the same key.
        NetworkStatStream.init(hashCode());
        // Subtitles from the previous item are cleared before loading for the new one.
        mVodSubItemViewModel.clean();
        mVodSubItemViewModel.initSubtitle();
        if (autoPlay) {
            // 埋点
            TrackingManager.track_0502(mMediaMeta.getValue(), mCurrentVideMetaLiveData.getValue(), mCloudDo, mCurrentAudioLang);
        }

        //开播日志采集初始化
        MFCAppMetricCollector.getInstance().onInit(mMediaMeta.getValue(), mCurrentVideMetaLiveData.getValue(), mCloudDo, isTrailer);
        // Collectors are initialised with the current item before the proxy starts, so their
        // events refer to it.
        PlayBufferingMetricCollector.getInstance().onInit(mMediaMeta.getValue(),
                mCurrentVideMetaLiveData.getValue(), mCloudDo);
        //开播准备完毕
        //开始获取代理后的视频地址
        cancelProxyService();
        //准备播放，开启电影代理
        simpleProxyServiceSubscription = new DisposableObserver<Long>() {

            // Posts the URL before the resume position, then reports play info.
            @Override
            public void onNext(@NonNull Long histoyPosition) {
                //代理返回正确的地址
                resourceUrlLiveData.postValue(mCurrentPlayUrl);
                showSeekToLastTimeLiveData.postValue(histoyPosition);
                if (mVodOperateItemViewModel != null) {
                    mVodOperateItemViewModel.reportPlayInfo();
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                // Proxy failure is tracked, shown, reported once more with reason 1 when a click
                // time was recorded, and the player is reset.
                VodTrackingImpl.tracking_startProxyServiceError();
                ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_pure_play_state_error_url);
                Logger.e(TAG, "get playable resource url failed, message:%s", throwable.getMessage());
                //返回失败之后上报埋点
                if (null != mStartUpPlayInfo && mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                    mStartUpPlayInfo.setReasonForFailure(1);
                    TrackingManager.track_0501(mMediaMeta.getValue(), mCurrentVideMetaLiveData.getValue(), mCloudDo, mStartUpPlayInfo, actionDetail, mCurrentAudioLang, isTrailer, isMovie, "abnormalEnd");
                }
                // The player view is told to reset after a proxy failure.
                resetPlayerLiveData.postValue(1);
                if (null != mMediaMeta.getValue()) {
                    //开播日志，代理提交接口数据
                    MFCAppMetricCollector.getInstance().onException(mMediaMeta.getValue(),
                            throwable.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        };

        // The local copy ties the async chain to the observer created in this call; if a later
        // cancel disposes it first, it receives no events.
        final DisposableObserver<Long> proxyServiceSubscription = simpleProxyServiceSubscription;
        // Switches to an io thread before asking the proxy view model to start.
        Observable.just(1).observeOn(Schedulers.io()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                mVodProxyItemViewModel.startProxyForPlay(mCloudDo, mMediaMeta.getValue(), mCurrentVideMetaLiveData.getValue(), downloadInfo).map(new Function<String, Long>() {
                    @Override
                    public Long apply(@NonNull String proxiedUrl) throws Exception {
                        // Stored here so onNext can post it from the main thread.
                        mCurrentPlayUrl = proxiedUrl;
                        long history = 0;
                        ProfileAlbum profileAlbum = historyInfo;
                        VideoMeta currentVideoMeta = mCurrentVideMetaLiveData.getValue();
                        // A resume position applies only when history is for the same season and
                        // episode as the current item.
                        if (profileAlbum != null && currentVideoMeta != null && currentVideoMeta.getSeason() == profileAlbum.getSeasonNo() && currentVideoMeta.getEpisode() == profileAlbum.getEpisodeNo()) {
                            // Example: 3000 of 4000 is 75%, so playback resumes at 3000. 3980 of
                            // 4000 is 99.5%, so it restarts at 0. A zero duration fails the bound
                            // check and gives 0.
                            long collectionTime = profileAlbum.getCollectionTime();
                            long duration = profileAlbum.getDuration();
                            //播放时间>视频总时间,认为是未观看
                            //播放大于总时间的99%,认为已观看完毕
                            if (collectionTime > 0 && collectionTime <= duration && collectionTime * 1.0 / duration <= 0.99) {
                                //处于观看状态中,返回该条记录的播放时间
                                history = collectionTime;
                            } else {
                                history = 0L;
                            }
                        }
                        // Set before returning, so actionDetail matches the position delivered to
                        // onNext.
                        actionDetail = history > 0 ? ACTION_DETAIL_RESUME : ACTION_DETAIL_BEGIN;
                        return history;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(proxyServiceSubscription);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Only errors raised while starting the proxy chain land here; stream errors go to
                // the observer's onError.
                VodTrackingImpl.tracking_startProxyServiceError();
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Finds the current episode in the page by episode number and asks for the following index.
     * Example: the page holds 3, 4, 5 and the current is 4, so index 2 is tried. If the current
     * episode is not in the page, nothing happens.
     */
    public void playNextAuto(final Context context, final boolean isLimitContinuePlay) {
        if (mCurrentVideMetaLiveData.getValue() == null) {
            return;
        }
        if (mCurrentPlayEpisodes == null || mCurrentPlayEpisodes.size() <= 0) {
            Logger.e(TAG, "current episode list data not exist.");
            return;
        }
        for (int i = 0; i < mCurrentPlayEpisodes.size(); i++) {
            VideoMeta episode = mCurrentPlayEpisodes.get(i);
            if (episode.getEpisode() == mCurrentVideMetaLiveData.getValue().getEpisode()) {
                final int nextIndex = i + 1;
                queryNextEpisode(context, nextIndex, isLimitContinuePlay);
                break;
            }
        }
    }

    /**
     * Continues from a page index, skipping episodes whose linked flag is not 1 by recursing with
     * the next index. Past the page end it shows the playing-completed toast.
     */
    private void queryNextEpisode(Context context, int nextPosition, boolean isLimitContinuePlay) {
        if (mCurrentPlayEpisodes == null) {
            return;
        }
        if (nextPosition < mCurrentPlayEpisodes.size()) {
            final VideoMeta nextEpisode = mCurrentPlayEpisodes.get(nextPosition);
            if (nextEpisode.getLinked() == 1) {
                if (isLimitContinuePlay) {
                    // With the limit on, the counter starts at 1 and becomes 2, then 3, on two
                    // silent continuations. The third continuation shows the confirmation dialog
                    // instead.
                    if (mPlayEpisodeCount >= 3) {
                        // Formats with Locale.ENGLISH, for example "... (Title - S1E4)".
                        String dialogTitle = String.format(Locale.ENGLISH, "%s (%s - S%dE%d)", ContextProvider.getContext().getString(R.string.m_play_str_next_confirm), nextEpisode.getTitle(), nextEpisode.getSeason(), nextEpisode.getEpisode());
                        final CommonDialog dialog = new CommonDialog(context);
                        dialog.setContent(dialogTitle).setPositiveButton(context.getString(R.string.m_play_str_next_continue), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                playNextEpisode(nextEpisode, isLimitContinuePlay);
                            }
                        }).setNegativeButton(context.getString(R.string.m_play_str_next_quit), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //重置播放信息
                                resetPlayerLiveData.postValue(1);
                            }
                        }).setCancel(false).show();
                        // The counter resets when the dialog is shown, before the user answers.
                        mPlayEpisodeCount = 1;
                    } else {
                        mPlayEpisodeCount++;
                        playNextEpisode(nextEpisode, isLimitContinuePlay);
                    }
                } else {
                    // Without the limit every continuation plays at once and the counter stays at
                    // 1.
                    mPlayEpisodeCount = 1;
                    playNextEpisode(nextEpisode, isLimitContinuePlay);
                }
            } else {
                // Unlinked episodes are skipped by trying the next index.
                nextPosition = nextPosition + 1;
                queryNextEpisode(context, nextPosition, isLimitContinuePlay);
            }
        } else {
            ToastUtils.showToast(context, R.string.m_play_str_playing_completed);
        }
    }

    private void playNextEpisode(VideoMeta nextEpisode, boolean isLimitContinuePlay) {
        // setValue requires the main thread, so this path must be called from it.
        mCurrentVideMetaLiveData.setValue(nextEpisode);
        if (null != mStartUpPlayInfo) {
            // The entry type separates limited automatic play from a plain next-episode request.
            String playEntryType = isLimitContinuePlay ? "autoPlay" : "nextEpisode";
            mStartUpPlayInfo.setPlayEntryType(playEntryType);
        }
        //根据metarId,season,episode继续执行查询
        initPlaySource(nextEpisode, true, false);
    }

    //自定义一个PlayerPickerManager供播放器内部使用
    public static class MyPlayerPickerManager implements PlayerPickerManager {

        /**
         * The weak reference does not keep the view model reachable; once it is collected, the
         * caller's default type is returned.
         */
        WeakReference<VodPlayViewModel> weakReference = null;

        public MyPlayerPickerManager(VodPlayViewModel vodPlayViewModel) {
            weakReference = new WeakReference<>(vodPlayViewModel);
        }

        @Override
        public int getPlayerType(String format, int defaultPlayerType) {
            if (weakReference != null && weakReference.get() != null) {
                return weakReference.get().getPlayerType(format, defaultPlayerType);
            } else {
                return defaultPlayerType;
            }
        }
    }

    /**
     * Chooses the player type in this order. A user choice wins first. Missing device info returns
     * the default, which trailers first set to 0. With no picker list, the last stored type is
     * returned. Otherwise the first matching picker wins.
     */
    public int getPlayerType(String format, int defaultPlayerType) {

        if (PlayServer.getInstance().getUserPlayerType() != -1) {
            //用户指定的播放器类型
            return PlayServer.getInstance().getUserPlayerType();
        }

        if (isTrailer) {
            //预告片默认播放器类型
            defaultPlayerType = 0;
        }

        // Device attributes are needed for picker matching; without them the default is used.
        DeviceInfo deviceInfo = HardwareManager.getInstance().getDeviceInfo();
        if (deviceInfo == null) {
            Logger.e(TAG, "can't get device info!");
            return defaultPlayerType;
        }
        List<PlayerPicker> playerPickerList = AppConfigManager.getInstance().getPlayerPickerList();
        if (null == playerPickerList || 0 == playerPickerList.size()) {
            Logger.e(TAG, "playerPickerList is null!");
            // Returns the type stored by the last successful match below, or the default if none
            // was stored.
            defaultPlayerType = CommonPreference.getInstance().getInt("key_last_player_type", defaultPlayerType);
            return defaultPlayerType;
        }
        for (PlayerPicker playerPicker : playerPickerList) {
            // For trailers only a picker with format "trailer" counts; with none, the default
            // applies.
            if (isTrailer) {
                if (TextUtils.equals(playerPicker.getFormat(), "trailer")) {
                    return playerPicker.getPlayerType();
                }
                continue;
            }

            // Matches brand, model, hardware, device, CPU hardware, SDK, app version code and the
            // media format.
            if (playerPicker.isMatch(deviceInfo.getProductBrand(),
                    deviceInfo.getProductModel(),
                    deviceInfo.getHardware(),
                    deviceInfo.getProductDevice(),
                    deviceInfo.getCpuHardware(),
                    deviceInfo.getSdk(),
                    PlayServer.getInstance().getAppVersionCode(),
                    format)) {
                int playerType = playerPicker.getPlayerType();
                // Remembered so a later call without a picker list can reuse it.
                CommonPreference.getInstance().putInt("key_last_player_type", playerType);
                return playerType;
            }
        }
        return defaultPlayerType;
    }

    /**
     * Disposes the current proxy observer if it is still active, so no further URL or error is
     * delivered from it.
     */
    public void cancelProxyService() {
        if (null != simpleProxyServiceSubscription && !simpleProxyServiceSubscription.isDisposed()) {
            simpleProxyServiceSubscription.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Metric collectors are closed only when an item was set as current.
        if (mCurrentVideMetaLiveData.getValue() != null) {
            //关闭开播日志采样
            MFCAppMetricCollector.getInstance().onExit(mCurrentVideMetaLiveData.getValue());
            PlayBufferingMetricCollector.getInstance().onExit(mCurrentVideMetaLiveData.getValue());
        }
        //清除代理
        cancelProxyService();
        // Uses the same hashCode key that startPlay passed to init.
        NetworkStatStream.shutdown(hashCode());
        // Each helper view model cleans its own resources; the null checks only guard fields that
        // are public and writable.
        if (mVodSubItemViewModel != null) {
            mVodSubItemViewModel.clean();
        }
        if (mVodProxyItemViewModel != null) {
            mVodProxyItemViewModel.clean();
        }
        if (mVodOperateItemViewModel != null) {
            mVodOperateItemViewModel.clean();
        }
        if (mVodCacheItemViewModel != null) {
            mVodCacheItemViewModel.clean();
        }
    }
}
