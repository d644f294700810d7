/*
 * Picks a stream proxy for video-on-demand playback, starts it, and hands the player a playable
 * URL through an RxJava Observable. startProxyForPlay picks a proxy type in one of three ways:
 * from a preference flag, from a downloaded item's channel hash and id, or from a play magnet
 * fetched from the API while the caller waits. Its flatMap then dispatches to a start method. That
 * method shuts down the previous proxy, builds a StreamProxyConfig, preloads the cache and emits
 * the proxied link. Several fields are shared between these start paths and the callbacks the
 * proxies fire back: mStreamProxy, mCurrentProxyType, mediaPlayType, and the preload flag and
 * percent. Those callbacks are forwarded to a nullable VodProxyListener, and clean() clears it and
 * shuts the last proxy down on an IO thread.
 */
package com.cv.mobile.m.play.viewmodel;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cv.media.aar.R;
import com.cv.media.c.common.listener.OnProxyPreloadCacheUpdateListener;
import com.cv.media.c.common.listener.OnStreamInfoListener;
import com.cv.media.c.common.model.BuildInfo;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.proxy.proxy.mpqproxy.StreamProxyImpl;
import com.cv.media.c.proxy.proxy.mptproxy.CloudPlayMagnetDo;
import com.cv.media.c.proxy.proxy.mptproxy.MptListener;
import com.cv.media.c.proxy.proxy.mptproxy.PrtmEngineConfig;
import com.cv.media.c.proxy.proxy.proxycommon.DecorateServerInputStreamFactory;
import com.cv.media.c.proxy.proxy.proxycommon.NetworkStatStream;
import com.cv.media.c.proxy.proxy.proxycommon.NetworkStatStreamFactory;
import com.cv.media.c.proxy.proxy.proxycommon.OnDisplayAspectRatioDetectedListener;
import com.cv.media.c.proxy.proxy.proxycommon.OnProxyInfoListener;
import com.cv.media.c.proxy.proxy.proxycommon.StreamProxy;
import com.cv.media.c.proxy.proxy.proxycommon.StreamProxyConfig;
import com.cv.media.c.proxy.proxy.prpdproxy.PrpdStreamProxy;
import com.cv.media.c.prt.PrtmManager;
import com.cv.media.c.server.ConfigToolUtils;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.lib.common_utils.ntp.TrueTime;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.common_utils.utils.AppUtils;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.mvx.mvp.APIDataListener;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.mobile.m.play.api.PlayApi;
import com.cv.mobile.m.play.api.PlayApiImpl;
import com.cv.mobile.m.play.listener.VodProxyListener;
import com.cv.mobile.m.play.manager.StatInfoManager;
import com.cv.mobile.m.play.metric.MFCAppMetricCollector;
import com.cv.mobile.m.play.metric.PlayBufferingMetricCollector;
import com.cv.mobile.m.play.model.VodPlayViewModel;
import com.cv.mobile.m.play.router.PlayServer;
import com.cv.mobile.m.play.sla.VodTrackingImpl;
import com.cv.mobile.m.play.utils.DetailUtils;
import com.cv.mobile.m.play.utils.MediaPlayTypeUtils;
import com.cv.mobile.m.play.utils.PlayHelper;
import com.stream.prt.utils.JniApiImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.Cookie;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;

/**
 * Keeps one active StreamProxy in mStreamProxy. The CheckResult suppression covers the subscribe
 * calls below whose returned Disposable is not kept.
 */
@SuppressLint("CheckResult")
public class VodProxyItemViewModel extends ItemViewModel<VodPlayViewModel> {
    private static final String TAG = VodProxyItemViewModel.class.getSimpleName();
    /**
     * Proxy type codes run consecutively from 1 to 9 in declaration order, so PROXY_TYPE_PRPD is
     * 9. Only their identity matters, since they are compared against mCurrentProxyType in
     * startProxyForPlay's flatMap.
     */
    private static final int PROXY_TYPE_MEGA = 1;
    private static final int PROXY_TYPE_MPS = PROXY_TYPE_MEGA + 1;
    private static final int PROXY_TYPE_LOCAL = PROXY_TYPE_MPS + 1;
    private static final int PROXY_TYPE_MPT_NET = PROXY_TYPE_LOCAL + 1;
    private static final int PROXY_TYPE_MPT_LOCAL = PROXY_TYPE_MPT_NET + 1;
    private static final int PROXY_TYPE_MPQ_NET = PROXY_TYPE_MPT_LOCAL + 1;
    private static final int PROXY_TYPE_MPQ_LOCAL = PROXY_TYPE_MPQ_NET + 1;
    private static final int PROXY_TYPE_TRAILER = PROXY_TYPE_MPQ_LOCAL + 1;
    private static final int PROXY_TYPE_PRPD = PROXY_TYPE_TRAILER + 1;

    /**
     * True from preloadBegin until preloadEnd or until a start method's catch block resets it.
     * onCacheUpdate ignores every cache update while this is false.
     */
    private boolean mStreamProxyPreloadInProcessing = false;
    /**
     * Preload start and end timestamps taken from TrueTime in preloadBegin and preloadEnd.
     */
    private long mPlayStartPreload;
    private long mPlayDonePreload;
    /**
     * Highest preload percent reported during the current preload, so onLoadingPercent fires only
     * on increases. For updates of 10, 30 and 20, onLoadingPercent receives 10 and 30, while
     * onPreloadUpdate receives all three. It is reset to 0 when a preload ends or fails.
     */
    private int mLoadingPercent = 0;
    /**
     * Read once at construction and passed to setCacheBeginOnly for every MPQ-path proxy.
     */
    private boolean mStreamProxyPreloadBeginOnly = PrtmEngineConfig.isMptPreloadBeginOnly();

    /**
     * Written by startProxyForPlay before the returned Observable is subscribed, and read only
     * when its flatMap runs.
     */
    private int mCurrentProxyType;
    /**
     * Protocol name used by updateNetworkSpeed to decide whether to poll the native download
     * speed. It stays empty until a magnet format is mapped or MptListener.onPlayType sets it.
     */
    private String mediaPlayType = "";

    /**
     * The proxy currently in use. Each start method shuts down the previous one before creating
     * its own, and clean shuts down the last one.
     */
    private StreamProxy mStreamProxy;
    private StatInfoManager mStatInfoManager;

    /**
     * Handles stream events. It is built in initListener and then passed into
     * mNetworkStatStreamFactory.
     */
    private OnStreamInfoListener onStreamInfoListener;
    /**
     * Nulled by clean. Proxies that already received it through their config keep using their own
     * reference.
     */
    private NetworkStatStreamFactory mNetworkStatStreamFactory;
    /// prepare cache 进度改变 回调
    private OnProxyPreloadCacheUpdateListener onProxyPreloadCacheUpdateListener;

    /**
     * May be null at any time, before setVodProxyListener or after clean, so every callback checks
     * it before use.
     */
    private VodProxyListener vodProxyListener;
    private long lastProxySessionTime = 0;
    /**
     * Stream id taken from the extra of event 902. An event 903 resets the speed only when its
     * extra equals this id.
     */
    private int mStatStreamId = 0;
    private PlayApi mApi;

	/**
	 * initListener must run before initData, because the factory created there captures the
	 * listener fields. Swapping the two calls would hand it nulls.
	 */
	public VodProxyItemViewModel(@NonNull VodPlayViewModel viewModel) {
		super(viewModel);
		mApi = new PlayApiImpl();
		initListener();
		initData();
	}

	public void initData() {
        mStatInfoManager = new StatInfoManager();
        // The factory receives the stream-info and cache-update listeners, which wires both
        // callbacks into every proxy configured with it.
        mNetworkStatStreamFactory = new NetworkStatStreamFactory(onStreamInfoListener, onProxyPreloadCacheUpdateListener);
	}

	/**
	 * Replaces the receiver of all forwarded callbacks. Passing null silences them, since each
	 * callback checks for null.
	 */
	public void setVodProxyListener(VodProxyListener listener){
		this.vodProxyListener = listener;
	}

	private void initListener() {
		onStreamInfoListener = new OnStreamInfoListener() {
            @Override
            public boolean onStreamInfo(int what, int extra, String string) {
                // Event 703 passes its extra as the speed. Event 902 records its extra as the
                // stream id and shows zero. Event 903 shows zero only if its extra matches that
                // recorded id, so an event for another stream leaves the display alone.
                switch (what) {
                    case 703:
                        updateNetworkSpeed(extra);
                        break;

                    case 902:
                        mStatStreamId = extra;
                        updateNetworkSpeed(0);
                        break;

                    case 903:
                        if (mStatStreamId == extra) {
                            updateNetworkSpeed(0);
                        }
                        break;
                    default:
                        break;
                }

                // Every code, handled or not, returns true.
                return true;
            }
        };

        onProxyPreloadCacheUpdateListener = new OnProxyPreloadCacheUpdateListener() {
            @Override
            public void onCacheUpdate(int partCount, int percent) {
                Logger.d(TAG, "OnPrepareCacheUpdate percent[%d] part count[%d] isPreloadInProcessing[%s]",
                        percent, partCount, mStreamProxyPreloadInProcessing);
                // Updates that arrive outside a preload are dropped entirely, so neither the stat
                // nor the listener sees them.
                if (mStreamProxyPreloadInProcessing) {
                    // Each in-preload update is stored as a stat, whether or not the percent
                    // increased.
                    mStatInfoManager.updateItem("StatPreloadCachePercent", percent);

                    if (percent > mLoadingPercent) {
                        mLoadingPercent = percent;
                        if (vodProxyListener != null) {
                            vodProxyListener.onLoadingPercent(percent);
                        }
                    }
                    // Unlike onLoadingPercent, this fires for every in-preload update, including
                    // repeated or lower values.
                    if (vodProxyListener != null) {
                        vodProxyListener.onPreloadUpdate(percent);
                    }
                }
            }
        };
	}

	/**
	 * Forwards a boolean stat. The null check only matters if this is called before initData has
	 * run.
	 */
	public void updateItem(String name, boolean value) {
        if (mStatInfoManager != null) {
            mStatInfoManager.updateItem(name, value);
        }
    }


	/**
	 * Work runs on an IO thread and the result is delivered on the main thread. The one-element
	 * arrays let the anonymous classes update values that must be effectively final. A negative
	 * downSpeed means nothing is displayed.
	 */
	public void updateNetworkSpeed(final int speed) {
        final int[] downSpeed = {speed};
        final long[] displaySpeed = new long[1];
        // just(1) carries no data; it only gives map a place to run on the IO scheduler.
        Observable.just(1)
                .map(new Function<Integer, Long>() {
                    @Override
                    public Long apply(@NonNull Integer integer) throws Exception {
                        displaySpeed[0] = speed;
                        // In MPQ or MPT mode the speed argument is replaced by the native reading
                        // for the proxy's channel. Without a proxy, or with channel id -1, it
                        // becomes -1. For example, in MPQ mode with no proxy yet the consumer gets
                        // -1 and returns without showing anything.
                        if (MediaPlayTypeUtils.isMPQMode(mediaPlayType) || MediaPlayTypeUtils.isMPTMode(mediaPlayType)) {
                            downSpeed[0] = (mStreamProxy != null && mStreamProxy.getChannelId() != -1) ? JniApiImpl.getInstance().getDownSpeed(mStreamProxy.getChannelId()) : -1;
                            displaySpeed[0] = downSpeed[0];
                        }
                        return displaySpeed[0];
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Checks downSpeed rather than the emitted value, so a negative speed
                        // passed in outside MPQ/MPT mode is also suppressed.
                        if (downSpeed[0] < 0) {
                            return;
                        }
                        displaySpeed[0] = aLong;
                        int tipResId = R.string.m_play_str_download_state_stream;
                        streaming(downSpeed[0], displaySpeed[0], tipResId);
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the native call or the map step are swallowed, so a failed poll
                    // simply skips one update.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        //do nothing
                    }
                });
	}

	/**
	 * Builds the display text from the tip string followed by the speed text from
	 * DetailUtils.getDisplaySpeed, then hands it to the listener with the raw and displayed
	 * speeds.
	 */
	private void streaming(int speed, long displaySpeed, int tipResId) {
        String text = String.format("%s%s",
                ContextProvider.getContext().getString(tipResId),
                DetailUtils.getDisplaySpeed(displaySpeed));
        if (vodProxyListener != null) {
            vodProxyListener.onBufferingState(text, speed, displaySpeed);
        }
	}

    /**
     * Chooses the proxy type and play URL synchronously while building the Observable. This
     * includes a possibly long blocking magnet fetch, so the calling thread waits. Starting the
     * proxy happens later, inside flatMap, when the result is subscribed. Failures found before
     * subscription come back as Observable.error rather than as a thrown exception.
     */
    public Observable<String> startProxyForPlay(
            CloudPlaySource cloudDo,
            VideoMeta detailMeta,
            VideoMeta currentVideMeta,
            DownloadInfo downloadInfo) {

        VodTrackingImpl.tracking_startProxyForPlay();

        // Video metadata is only required when there is no download record. Downloads carry their
        // own ttid, season and episode.
        if (downloadInfo == null) {
            if (detailMeta == null || currentVideMeta == null) {
                return Observable.error(new RuntimeException("video meta not exist"));
            }
        }

        CloudPlayMagnetDo cloudPlayMagnetDo = null;
        Observable<Pair<String, DecorateServerInputStreamFactory>> urlObserver = null;

        // Filled only in the network-magnet branch. In the download and PRPD branches it stays
        // empty.
        final Map<String, Object> playParams = new HashMap<>();
        // The preference defaults to true, making PRPD the default route. The exceptions are a
        // download whose type is MPT CDN or MPQ CDN, which falls through to the local branches
        // below. A plain MPT download still goes to PRPD.
        if (CommonPreference.getInstance().getBoolean("enable_prpd_stream_key", true)) {
            if (downloadInfo == null || (
                    !MediaPlayTypeUtils.isMPTCDNMode(downloadInfo.getMediaPlayType())
                            && !MediaPlayTypeUtils.isMPQCDNMode(downloadInfo.getMediaPlayType())
            )) {
                mCurrentProxyType = PROXY_TYPE_PRPD;
                // A pair of nulls is enough for PRPD, because startPrpdProxyService builds its
                // config from cloudDo and the metadata rather than from a URL.
                urlObserver = Observable.just(new ImmutablePair<>(null, null));
            }
        }

        if (urlObserver == null) {
            if (downloadInfo != null
                    && !TextUtils.isEmpty(downloadInfo.getChannelHash())
                    && !TextUtils.isEmpty(downloadInfo.getId())
                    && (MediaPlayTypeUtils.isMPTMode(downloadInfo.getMediaPlayType()) || MediaPlayTypeUtils.isMPTCDNMode(downloadInfo.getMediaPlayType()))) {
                mCurrentProxyType = PROXY_TYPE_MPT_LOCAL;
                String playUrl = "pm://" + downloadInfo.getChannelHash() + "/" + downloadInfo.getId();
                urlObserver = Observable.just(new ImmutablePair<>(playUrl, null));
            } else if (downloadInfo != null
                    && !TextUtils.isEmpty(downloadInfo.getChannelHash())
                    && !TextUtils.isEmpty(downloadInfo.getId())
                    && (MediaPlayTypeUtils.isMPQMode(downloadInfo.getMediaPlayType()) || MediaPlayTypeUtils.isMPQCDNMode(downloadInfo.getMediaPlayType()))) {
                mCurrentProxyType = PROXY_TYPE_MPQ_LOCAL;
                String playUrl = "pm://" + downloadInfo.getChannelHash() + "/" + downloadInfo.getId();
                urlObserver = Observable.just(new ImmutablePair<>(playUrl, null));
            } else {
                // Records the time around the magnet fetch on the start-up info, if the listener
                // supplies one.
                if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
                    vodProxyListener.getStartUpPlayInfo().setStartTimePlayMagnet(SystemClock.elapsedRealtime());
                }

                // Blocks until the API answers. It returns null if cloudDo is null or the fetch
                // failed, and both cases end in the error below.
                cloudPlayMagnetDo = getPlayMagnetUrl(cloudDo, PlayServer.getInstance().getPlayType(), detailMeta, currentVideMeta);

                if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
                    vodProxyListener.getStartUpPlayInfo().setEndTimePlayMagnet(SystemClock.elapsedRealtime());
                }

                if (cloudPlayMagnetDo == null || TextUtils.isEmpty(cloudPlayMagnetDo.getPlayUrl())) {
                    Logger.e(TAG, "Can't get the video play URL, metaId[%s], season[%d], episode[%d], site[%s], playType[%s]",
                            detailMeta.getOriginalId(),
                            currentVideMeta.getSeason(),
                            currentVideMeta.getEpisode(),
                            cloudDo != null ? cloudDo.getSite() : null,
                            PlayServer.getInstance().getPlayType().name()
                    );

                    return Observable.error(new RuntimeException("Can't get the video play URL"));
                }

                Logger.i(TAG, "Got CloudPlayMagnetDo site[%s]" + cloudDo.getSite() + ",mediaPlayType[%s], format[%s]",
                        cloudDo.getSite(),
                        PlayServer.getInstance().getPlayType(),
                        cloudPlayMagnetDo.getFormat()
                );

                // Format matching ignores case. "mpt" and "mpt-cdn" both become the MPT_NET type,
                // and "mpq" and "mpq-cdn" both become MPQ_NET. mediaPlayType still tells the CDN
                // variants apart, and any other format is rejected.
                if (MediaPlayType.MPT.name().equalsIgnoreCase(cloudPlayMagnetDo.getFormat())) {
                    mCurrentProxyType = PROXY_TYPE_MPT_NET;
                    mediaPlayType = MediaPlayType.MPT.name();
                } else if (MediaPlayType.MPQ.name().equalsIgnoreCase(cloudPlayMagnetDo.getFormat())) {
                    mCurrentProxyType = PROXY_TYPE_MPQ_NET;
                    mediaPlayType = MediaPlayType.MPQ.name();
                } else if ("mpq-cdn".equalsIgnoreCase(cloudPlayMagnetDo.getFormat())) {
                    mCurrentProxyType = PROXY_TYPE_MPQ_NET;
                    mediaPlayType = MediaPlayType.MPQ_CDN.name();
                } else if ("mpt-cdn".equalsIgnoreCase(cloudPlayMagnetDo.getFormat())) {
                    mCurrentProxyType = PROXY_TYPE_MPT_NET;
                    mediaPlayType = MediaPlayType.MPT_CDN.name();
                } else {
                    Logger.e(TAG, "Unsupported protocol:" + cloudPlayMagnetDo.getFormat());
                    return Observable.error(new RuntimeException("Unsupported protocol:" + cloudPlayMagnetDo.getFormat()));
                }

                // The HLS key is the cookie's value with every double quote removed. Without a
                // cookie it stays empty.
                String hlsKey = "";
                final Cookie cookie = cloudPlayMagnetDo.getCookie();
                if (null != cookie) {
                    hlsKey = cookie.value().replace("\"", "");
                }

                String resKey = "";
                // MPQ formats take the magnet's file key. MPT formats take a key that depends on
                // which of the two recognised site names cloudDo reports, and any other site is
                // rejected.
                if (MediaPlayType.MPQ.name().equalsIgnoreCase(mediaPlayType)
                        || MediaPlayType.MPQ_CDN.name().equalsIgnoreCase(mediaPlayType)) {
                    resKey = cloudPlayMagnetDo.getFileKey();

                } else {
                    if ("REDBOXES".equalsIgnoreCase(cloudDo.getSite())) {
                        resKey = cloudPlayMagnetDo.getRbKey();
                    } else if ("MEGA".equalsIgnoreCase(cloudDo.getSite())) {
                        resKey = cloudDo.getResKey();
                    } else {
                        Logger.e(TAG, "Unsupported netdisc site: %s" + cloudDo.getSite());
                        return Observable.error(new RuntimeException("Unsupported netdisc site:" + cloudDo.getSite()));
                    }
                }

                // An empty resKey means the stream is treated as unencrypted. It also selects the
                // pair with no decorate factory below.
                boolean isEncrypt = !TextUtils.isEmpty(resKey);
                Logger.d(TAG, "getHandleMorePlayUrlCallback resKey:" + resKey + ",isEncrypt:" + isEncrypt + ",playSourceKey:" + cloudDo.getResKey());
                String playUrl = cloudPlayMagnetDo.getPlayUrl();
                // Copies the magnet's attributes into a map, which reaches the proxy config
                // through playParams under KEY_PM_ATTRS.
                Map<String, String> mpqAttrMap = new HashMap<>();
                mpqAttrMap.put("KEY_PM_SHA1", cloudPlayMagnetDo.getSha1());
                mpqAttrMap.put("KEY_PM_PM", cloudPlayMagnetDo.getPm());
                mpqAttrMap.put("KEY_PM_MD5", cloudPlayMagnetDo.getMd5());
                mpqAttrMap.put("KEY_PM_FILEKEY", cloudPlayMagnetDo.getFileKey());
                mpqAttrMap.put("KEY_PM_TR", cloudPlayMagnetDo.getTr());
                mpqAttrMap.put("KEY_PM_PLAYURL", cloudPlayMagnetDo.getPlayUrl());
                mpqAttrMap.put("KEY_PM_VER", cloudPlayMagnetDo.getVer());
                mpqAttrMap.put("KEY_PM_CP", cloudPlayMagnetDo.getCp());
                mpqAttrMap.put("KEY_PM_RBKEY", cloudPlayMagnetDo.getRbKey());
                mpqAttrMap.put("KEY_PM_V", cloudPlayMagnetDo.getV());
                mpqAttrMap.put("KEY_PM_M", cloudPlayMagnetDo.getM());
                mpqAttrMap.put("KEY_PM_S", cloudPlayMagnetDo.getS());
                mpqAttrMap.put("KEY_PM_ALIAS", cloudPlayMagnetDo.getAlias());

                // These parameters reach the proxy only through setParams in
                // startMpqProxyService's network branch.
                playParams.put("KEY_DECODE_KEY", resKey);
                playParams.put("KEY_HLS_KEY", hlsKey);
                playParams.put("KEY_COOKIE", cookie);
                playParams.put("KEY_TOKEN", PlayServer.getInstance().getStreamToken());
                playParams.put("KEY_ISENCRYPT", isEncrypt);
                playParams.put("KEY_PM_ATTRS", mpqAttrMap);

                // An encrypted stream gets a decorate factory built from resKey and the configured
                // cipher buffer size. An unencrypted one passes null, and startMpqProxyService
                // then creates a factory from its own decode key.
                urlObserver = Observable.just(
                        isEncrypt ?
                                new ImmutablePair<>(
                                        playUrl,
                                        DecorateServerInputStreamFactory.createDecorateServerInputStreamFactory(
                                                resKey,
                                                PlayServer.getInstance().getPmCiperBufferSize()
                                        )
                                )
                                :
                                new ImmutablePair<>(
                                        playUrl,
                                        null)
                );
            }
        }

        // Only the network-magnet branch has a server id. Download and PRPD routes report an empty
        // string to onGetPlayUrlEnd.
        String serverId = cloudPlayMagnetDo != null ? cloudPlayMagnetDo.getServerId() : "";
        // Runs at subscription. It reports the URL, then dispatches on mCurrentProxyType to the
        // matching start method, whose emitted link becomes the result.
        return urlObserver.flatMap(new Function<Pair<String, DecorateServerInputStreamFactory>, ObservableSource<String>>() {
            @Override
            public ObservableSource<String> apply(@NonNull Pair<String, DecorateServerInputStreamFactory> decorateServerInputStreamFactoryPair) throws Exception {
                String playUrl = decorateServerInputStreamFactoryPair.getLeft();
                DecorateServerInputStreamFactory decorateServerInputStreamFactory = decorateServerInputStreamFactoryPair.getRight();
                if (vodProxyListener != null) {
                    vodProxyListener.onGetPlayUrlEnd(PlayServer.getInstance().getPlayType().name(), mediaPlayType, playUrl, serverId);
                }
                // All four MPT and MPQ types, local and network, share the same proxy
                // implementation.
                if (mCurrentProxyType == PROXY_TYPE_MPT_NET
                        || mCurrentProxyType == PROXY_TYPE_MPT_LOCAL
                        || mCurrentProxyType == PROXY_TYPE_MPQ_NET
                        || mCurrentProxyType == PROXY_TYPE_MPQ_LOCAL) {
                    return startMpqProxyService(cloudDo, downloadInfo, playUrl, decorateServerInputStreamFactory,
                            playParams, detailMeta, currentVideMeta, mediaPlayType);

                } else if (mCurrentProxyType == PROXY_TYPE_TRAILER) {
                    return startTrailerProxyService(playUrl);
                } else if (mCurrentProxyType == PROXY_TYPE_PRPD) {
                    return startPrpdProxyService(cloudDo, detailMeta, currentVideMeta, downloadInfo);
                }
                // Any other type, including the codes never assigned in this class, reaches the
                // subscriber as onError.
                throw new RuntimeException("unknown proxy type");
            }
        });
    }

    /**
     * Turns the asynchronous API call into a blocking one with a one-count latch. Either callback
     * releases the wait, but only onSuccess fills the result slot, so an error yields null.
     */
    private CloudPlayMagnetDo getPlayMagnetUrl(CloudPlaySource cloudDo, MediaPlayType mediaPlayType, VideoMeta detailMeta, VideoMeta currentVideMeta) {
        if (cloudDo != null) {
            final CountDownLatch countDownLatch = new CountDownLatch(1);
            final CloudPlayMagnetDo[] cloudPlayMagnetDos = new CloudPlayMagnetDo[1];

            mApi.fetchCloudPlayMagnetDo(
                    cloudDo,
                    mediaPlayType,
                    cloudDo.getResLength(),
                    detailMeta.getOriginalId(),
                    currentVideMeta.getSeason(),
                    currentVideMeta.getEpisode(),
                    new APIDataListener<CloudPlayMagnetDo>() {
                        @Override
                        public void onSuccess(CloudPlayMagnetDo result) {
                            cloudPlayMagnetDos[0] = result;
                            countDownLatch.countDown();
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // The waiter is released before the metric call and the stack trace,
                            // so those steps cannot hold up the waiting thread.
                            countDownLatch.countDown();

                            // metrics collect if fetching the mpq magnet failed
                            if (currentVideMeta != null) {
                                MFCAppMetricCollector.getInstance().onPlayMagnetMpqError(currentVideMeta, throwable.getMessage());
                            }

                            throwable.printStackTrace();
                        }
                    }
            );
            try {
                // If the wait is interrupted, the exception is printed and whatever the slot holds
                // at that moment is returned, possibly null.
                countDownLatch.await();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cloudPlayMagnetDos[0];
        } else {
            Logger.e(TAG, "cloudDo is null");
        }

        return null;
    }

    /**
     * Attached only to the PRPD proxy. Every info code other than 5 is ignored.
     */
    public class PlayOnProxyInfoListener implements OnProxyInfoListener {
        PlayOnProxyInfoListener() {
        }

        public void onProxyInfo(int info, int sessionId, long what, long extra, String message) {
            // 5: the stream can't be played
            if (info == 5 && vodProxyListener != null) {
                vodProxyListener.onUnstreamable();
            }
        }
    }

    /**
     * Runs on whichever thread subscribes. It shuts down any previous proxy, configures a
     * PrpdStreamProxy, preloads its cache while blocking, then emits the proxied link. Any
     * exception inside the main try, such as a null cloudDo, becomes onError after resetting the
     * preload state.
     */
    private ObservableSource<String> startPrpdProxyService(
            final CloudPlaySource cloudDo,
            final VideoMeta detailMeta,
            final VideoMeta mediaMeta,
            final DownloadInfo downloadInfo) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<String> emitter) throws Exception {
                VodTrackingImpl.tracking_startPrpdProxyService();
                try {
                    // The previous proxy is nulled even if shutdown throws, so a failed start
                    // leaves no old proxy in the field.
                    if (mStreamProxy != null) {
                        mStreamProxy.shutdown();
                        mStreamProxy = null;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    // Counts as engine-cached only when a download's type is exactly MPT or MPQ;
                    // the CDN variants do not.
                    boolean isCacheFile = downloadInfo != null && (
                            MediaPlayType.MPT.name().equalsIgnoreCase(downloadInfo.getMediaPlayType())
                                    || MediaPlayType.MPQ.name().equalsIgnoreCase(downloadInfo.getMediaPlayType())
                    );

                    String mpt = isCacheFile ? downloadInfo.getMediaPlayType() : PlayServer.getInstance().getPlayType().name();
                    // 1: MPT engine, 2: MPQ engine
                    int soluty = 1;
                    // Names are compared ignoring case, and any unlisted name keeps the default of
                    // 1. For example, "MPQ_CDN" gives 2 and an empty name gives 1.
                    if (MediaPlayType.MPQ.name().equalsIgnoreCase(mpt)
                            || MediaPlayType.MPQ_CDN.name().equalsIgnoreCase(mpt)
                            || MediaPlayType.MPQ_FORCE.name().equalsIgnoreCase(mpt)) {
                        soluty = 2;
                    } else if (MediaPlayType.MPT.name().equalsIgnoreCase(mpt)
                            || MediaPlayType.MPT_CDN.name().equalsIgnoreCase(mpt)
                            || MediaPlayType.MPT_FORCE.name().equalsIgnoreCase(mpt)) {
                        soluty = 1;
                    }

                    // Account, resource and size details all come from cloudDo, even for
                    // downloads.
                    StreamProxyConfig prpdConfig = new StreamProxyConfig();
                    prpdConfig.setFileId(cloudDo.getResId());
                    prpdConfig.setFileKey(cloudDo.getResKey());
                    prpdConfig.setCloudSource(cloudDo.getSite());
                    prpdConfig.setCloudUserName(cloudDo.getAcct());
                    prpdConfig.setCloudPwd(cloudDo.getAcctKey());
                    prpdConfig.setCloudLoginType(cloudDo.getLoginType());
                    prpdConfig.setFileSize(cloudDo.getResLength());
                    prpdConfig.setDefaultPlayType(MediaPlayTypeUtils.getMediaPlayTypeName(PlayServer.getInstance().getPlayType()));
                    prpdConfig.setPrt(PrtmManager.getInstance().getParamsMaker().getPrt());
                    prpdConfig.setSoluty(soluty);
                    prpdConfig.setEngineCached(isCacheFile);
                    prpdConfig.setVodTrackingListener(vodProxyListener != null ? vodProxyListener.getVodTrackingListener() : null);
                    // Uses the same pre-cache first and last sizes as the MPQ path.
                    prpdConfig.setPreCacheFirstSize(10485760L);
                    prpdConfig.setPreCacheLastSize(5120L);
                    prpdConfig.setStreamFactory(mNetworkStatStreamFactory);
                    prpdConfig.setOnDisplayAspectRatioDetectedListener(displayAspectRatioDetectedListener);
                    prpdConfig.setMptListener(mptListener);

                    // The extra string has the form "<id>#S<season>#E<episode>"; a series with
                    // ttid tt1, season 2, episode 5 gives "tt1#S2#E5". Non-series items always use
                    // S1 and E1. A download with no video type keeps its own season and episode.
                    if (downloadInfo != null) {
                        String extra = "";
                        if (TextUtils.isEmpty(downloadInfo.getVideoType())) {
                            Logger.e(TAG, "video type not exist.");
                            extra = String.format("%s#S%d#E%d",
                                    downloadInfo.getTtid(),
                                    downloadInfo.getSeason(),
                                    downloadInfo.getEpisode());
                        } else {
                            if (DetailUtils.isSeries(downloadInfo.getVideoType())) {
                                extra = String.format("%s#S%d#E%d",
                                        downloadInfo.getTtid(),
                                        downloadInfo.getSeason(),
                                        downloadInfo.getEpisode()
                                );
                            } else {
                                extra = String.format("%s#S%d#E%d",
                                        downloadInfo.getTtid(), 1, 1);
                            }
                        }

                        prpdConfig.setExtra(extra);
                        // Only downloads supply a channel hash. Their protocol is the download's
                        // own play type.
                        prpdConfig.setProtocol(downloadInfo.getMediaPlayType());
                        prpdConfig.setChannelHash(downloadInfo.getChannelHash());

                    } else {
                        String extra = "";
                        if (DetailUtils.isSeries(detailMeta)) {
                            extra = String.format("%s#S%d#E%d",
                                    detailMeta.getOriginalId(),
                                    mediaMeta.getSeason(),
                                    mediaMeta.getEpisode());
                        } else {
                            extra = String.format("%s#S%d#E%d",
                                    detailMeta.getOriginalId(), 1, 1);
                        }

                        prpdConfig.setExtra(extra);
                        // The PRPD branch of startProxyForPlay never sets mediaPlayType, so this
                        // is the empty initial value or the last value set by an earlier play or
                        // by onPlayType.
                        prpdConfig.setProtocol(mediaPlayType);

                    }

                    // The info listener is set before startChannel, so events from channel
                    // start-up are not missed. Preloading follows the channel start.
                    mStreamProxy = new PrpdStreamProxy(prpdConfig);
                    mStreamProxy.setOnInfoListener(new PlayOnProxyInfoListener());
                    mStreamProxy.startChannel();

                    // preloadBegin opens the window in which cache updates are forwarded.
                    // preloadEnd runs only after a successful preload, and on failure the catch
                    // block closes the window instead.
                    preloadBegin();
                    if (!mStreamProxy.preloadCache()) {
                        throw new RuntimeException("Preparing failed");
                    }
                    preloadEnd();
                    // The PRPD proxy is asked for its link with all three arguments null.
                    emitter.onNext(mStreamProxy.getProxiedLink(null, null, null));
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    mStreamProxyPreloadInProcessing = false;
                    mLoadingPercent = 0;
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Shuts down any previous proxy and builds a StreamProxyImpl config from either the download
     * record or the network play parameters. It preloads the cache while blocking, starts the
     * proxy, then emits its link for the space-encoded URL.
     */
    private ObservableSource<String> startMpqProxyService(
            final CloudPlaySource cloudDo,
            final DownloadInfo downloadInfo,
            final String playUrl,
            final DecorateServerInputStreamFactory decorateServerInputStreamFactory,
            final Map<String, Object> playParams,
            final VideoMeta detailMeta,
            final VideoMeta mediaMeta,
            final String mediaPlayType) {

        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<String> emitter) throws Exception {
                // Thrown outside the try block, before preloadBegin, so there is no preload state
                // to reset. RxJava routes the exception from subscribe to onError.
                if (TextUtils.isEmpty(playUrl) || cloudDo == null) {
                    throw new RuntimeException("No available playsource");
                }

                try {
                    // Unlike the PRPD path, the field is not nulled here. It is overwritten when
                    // the new StreamProxyImpl is assigned below.
                    if (mStreamProxy != null) {
                        mStreamProxy.shutdown();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                try {
                    // Encodes each space so the proxy gets a usable URL; "a b.mp4" becomes
                    // "a%20b.mp4". Other characters are left as they are.
                    String url = playUrl.replaceAll(" ", "%20");

                    StreamProxyConfig mpqProxyConfig = new StreamProxyConfig();
                    mpqProxyConfig.setAllowOnlyOneConnection(false);
                    mpqProxyConfig.setStreamFactory(mNetworkStatStreamFactory);
                    mpqProxyConfig.setDecorateInputStreamFactory(decorateServerInputStreamFactory);
                    // An IOException from resolving the cache path is caught below and becomes
                    // onError.
                    mpqProxyConfig.setCachePath(ContextProvider.getContext().getCacheDir().getCanonicalPath());
                    mpqProxyConfig.setCacheUrl(url);
                    mpqProxyConfig.setUserAgent("MEGA Android SDK (Linux 3.10.33 armv7l) MegaClient/2.6.0");
                    mpqProxyConfig.setDid(ConfigToolUtils.getDid());
                    mpqProxyConfig.setAppVer(String.valueOf(AppUtils.getVersionCode()));
                    mpqProxyConfig.setPlatform(BuildInfo.getInstance().getPlatform());
                    mpqProxyConfig.setPreCacheFirstSize(10485760L);
                    mpqProxyConfig.setPreCacheLastSize(5120L);
                    mpqProxyConfig.setAliJAQDecorateInputStreamFactory(PlayHelper.getAliJAQDecorateInputStreamFactory());
                    mpqProxyConfig.setCloudSource(cloudDo.getSite());
                    mpqProxyConfig.setCacheBeginOnly(mStreamProxyPreloadBeginOnly);
                    mpqProxyConfig.setCiperBufferSize(PlayServer.getInstance().getPmCiperBufferSize());

                    String decodeKey;
                    if (downloadInfo != null) {

                        // A plain MPT or MPQ download is engine-cached. The CDN variants instead
                        // read from a CDN cache at the download's save path.
                        boolean isEngineCached = MediaPlayType.MPT.name().equalsIgnoreCase(downloadInfo.getMediaPlayType())
                                || MediaPlayType.MPQ.name().equalsIgnoreCase(downloadInfo.getMediaPlayType());

                        mpqProxyConfig.setEngineCached(isEngineCached);
                        mpqProxyConfig.setChannelHash(downloadInfo.getChannelHash());

                        decodeKey = downloadInfo.getDecodeKey();
                        mpqProxyConfig.setFileSize(downloadInfo.getFileSize());
                        mpqProxyConfig.setProtocol(downloadInfo.getMediaPlayType());
                        mpqProxyConfig.setResKey(decodeKey);
                        mpqProxyConfig.setTtid(downloadInfo.getTtid());
                        mpqProxyConfig.setSeason(downloadInfo.getSeason());
                        mpqProxyConfig.setEpisode(downloadInfo.getEpisode());

                        if (!isEngineCached) {
                            mpqProxyConfig.setCDNCached(true);
                            mpqProxyConfig.setSavePath(downloadInfo.getSavePath());
                        } else {
                            mpqProxyConfig.setCDNCached(false);
                        }
                        // Only downloads report a cache type here. Network plays get theirs
                        // through other start-up info callbacks.
                        setPlayCacheType(downloadInfo.getMediaPlayType());
                    } else {
                        // A network play uses cloudDo's resource key as the decode key and passes
                        // the magnet parameters gathered in startProxyForPlay.
                        decodeKey = cloudDo.getResKey();
                        mpqProxyConfig.setFileSize(cloudDo.getResLength());
                        mpqProxyConfig.setParams(playParams);
                        mpqProxyConfig.setProtocol(mediaPlayType);
                        mpqProxyConfig.setResKey(decodeKey);
                        mpqProxyConfig.setTtid(detailMeta.getOriginalId());
                        mpqProxyConfig.setSeason(mediaMeta.getSeason());
                        mpqProxyConfig.setEpisode(mediaMeta.getEpisode());
                    }

                    // After this step the config always has a decorate factory. A factory passed
                    // in has its key overwritten with decodeKey, and otherwise a new one is built
                    // from decodeKey.
                    if (mpqProxyConfig.getDecorateInputStreamFactory() != null) {
                        mpqProxyConfig.getDecorateInputStreamFactory()
                                .setDecodeKey(decodeKey);
                    } else {
                        mpqProxyConfig.setDecorateInputStreamFactory(
                                DecorateServerInputStreamFactory.createDecorateServerInputStreamFactory(
                                        decodeKey,
                                        PlayServer.getInstance().getPmCiperBufferSize())
                        );
                    }

                    mpqProxyConfig.setMptListener(mptListener);
                    mpqProxyConfig.setOnDisplayAspectRatioDetectedListener(displayAspectRatioDetectedListener);
                    mpqProxyConfig.setVodTrackingListener(vodProxyListener != null ? vodProxyListener.getVodTrackingListener() : null);

                    mStreamProxy = new StreamProxyImpl(mpqProxyConfig);

                    // Start-up timing brackets only the preload call itself.
                    preloadBegin();
                    if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
                        vodProxyListener.getStartUpPlayInfo().setPreloadStartTime(SystemClock.elapsedRealtime());
                    }

                    // Blocks until the preload finishes or fails. Cache-update callbacks arrive
                    // during this call while the preload flag is set.
                    boolean isPreloadCompleted = mStreamProxy.preloadCache();

                    if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
                        vodProxyListener.getStartUpPlayInfo().setPreloadEndTime(SystemClock.elapsedRealtime());
                    }
                    if (!isPreloadCompleted) {
                        VodTrackingImpl.tracking_preloadFailed();
                        // The exception message is the string resource id written as a decimal
                        // number, not the resolved text.
                        throw new RuntimeException(String.valueOf(R.string.m_play_str_preparing_failed));
                    }
                    preloadEnd();

                    Logger.i(TAG, "startMpqProxyService: threadId:%d", Thread.currentThread().getId());
                    // The proxy is started before its link is emitted, so the player can connect
                    // as soon as it receives the URL.
                    mStreamProxy.start();
                    emitter.onNext(mStreamProxy.getProxiedLink(url, "none", null));
                    emitter.onComplete();

                } catch (Exception e) {
                    e.printStackTrace();
                    mStreamProxyPreloadInProcessing = false;
                    mLoadingPercent = 0;
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Maps a play type to a cache type code, checked in order: MPT is 0, MPT CDN is 1, MPQ is 2,
     * MPQ CDN is 3, and anything else is -2. It then pushes the start-up info. Without a listener
     * or start-up info it does nothing.
     */
    public void setPlayCacheType(String mediaPlayType) {
        if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
            if (MediaPlayTypeUtils.isMPTMode(mediaPlayType)) {
                vodProxyListener.getStartUpPlayInfo().setCachedType(0);
            } else if (MediaPlayTypeUtils.isMPQMode(mediaPlayType)) {
                vodProxyListener.getStartUpPlayInfo().setCachedType(2);
            } else if (MediaPlayTypeUtils.isMPTCDNMode(mediaPlayType)) {
                vodProxyListener.getStartUpPlayInfo().setCachedType(1);
            } else if (MediaPlayTypeUtils.isMPQCDNMode(mediaPlayType)) {
                vodProxyListener.getStartUpPlayInfo().setCachedType(3);
            } else {
                vodProxyListener.getStartUpPlayInfo().setCachedType(-2);
            }
            vodProxyListener.onStartUpInfo();
        }
    }

	/**
	 * Trailers bypass any proxy. The URL is emitted with spaces encoded as %20, and an empty URL
	 * becomes onError.
	 */
	private Observable<String> startTrailerProxyService(final String playUrl) {
		return Observable.create(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(ObservableEmitter<String> subscriber) throws Exception {
				VodTrackingImpl.tracking_startTrailerProxyService();
				if (TextUtils.isEmpty(playUrl)) {
					VodTrackingImpl.tracking_noTrailerAvailablePlaysource();
					throw new RuntimeException("No available playsource");
				}
				String url = playUrl.replaceAll(" ", "%20");
				subscriber.onNext(url);
				subscriber.onComplete();
				Logger.i("Trailer doesn't use proxy:%s", url);
			}
		});
	}

	/**
	 * Sets the preload flag before the blocking preload begins, so cache updates during the
	 * preload reach the listener. It also tells NetworkStatStream statically that a preload has
	 * begun.
	 */
	private void preloadBegin() {
		VodTrackingImpl.tracking_preloadStart();
		mStreamProxyPreloadInProcessing = true;
		NetworkStatStream.preloadBegin();
		Date date = TrueTime.getInstance().now();
		mPlayStartPreload = DateUtils.truncate(date, Calendar.MILLISECOND).getTime();
	}

	/**
	 * Clears the flag and the highest-percent tracker, so the next preload starts counting from 0.
	 */
	private void preloadEnd() {
		VodTrackingImpl.tracking_preloadEnd();
		mStreamProxyPreloadInProcessing = false;
		mLoadingPercent = 0;
		Date date = TrueTime.getInstance().now();
		mPlayDonePreload = DateUtils.truncate(date, Calendar.MILLISECOND).getTime();
	}

	/**
	 * Forwards aspect ratio and unstreamable events from the proxy to the listener, if one is set.
	 */
	private OnDisplayAspectRatioDetectedListener displayAspectRatioDetectedListener = new OnDisplayAspectRatioDetectedListener() {
		@Override
		public void onDisplayAspectRatio(final double ratio, final int width, final int height) {
			if (vodProxyListener != null) {
				vodProxyListener.onDisplayAspectRatio(ratio, width, height);
			}
		}

		@Override
		public void onUnstreamable() {
			if (vodProxyListener != null) {
				vodProxyListener.onUnstreamable();
			}
		}
	};

	/**
	 * Shared by both proxy paths. It forwards engine state, timing data and play-type changes to
	 * the listener, and shows errors as a toast.
	 */
	private MptListener mptListener = new MptListener() {
		@Override
		public void onState(final String state) {
			if (vodProxyListener != null) {
				vodProxyListener.updateMptStatView(state);
			}
		}

		@Override
		public void onEvent(final int what, final String event) {
			// no-op
		}

		@Override
		public void onError(final java.lang.Throwable e) {
			// Errors are shown to the user as a toast with the exception's message, whether or not
			// a listener is set.
			Logger.e(TAG, "StreamProxyListener error : " + e.getMessage());
			ToastUtils.showToast(ContextProvider.getContext(), e.getMessage(), R.drawable.m_play_ic_toast_err);
		}

		@Override
		public void onChannelHash(final String channelHash) {
			// no-op
		}

		@Override
		public void onResKey(final String resKey) {
			// no-op
		}

		// mediaPlayType is updated even without a listener, which affects later speed polling. The
		// view model, tracking and metrics are updated only when a listener, current video
		// metadata and a non-null type are all present.
		@Override
		public void onPlayType(final MediaPlayType playType) {
			if (playType != null) {
				mediaPlayType = playType.name();
			}

			if (vodProxyListener == null) {
				return;
			}

			if (mViewModel.mCurrentVideMetaLiveData.getValue() == null || playType == null) {
				return;
			}

			// Stores the type on the shared VodPlayViewModel, which makes it visible to that view
			// model.
			mViewModel.mCurrentMediaPlayType = playType;

			if (vodProxyListener.getVodTrackingListener() != null) {
				vodProxyListener.getVodTrackingListener().onTracking_playType(playType);
			}

			// Both metric collectors receive the current video metadata together with the protocol
			// name.
			PlayBufferingMetricCollector.getInstance().onProtocol(mViewModel.mCurrentVideMetaLiveData.getValue(), playType.name());

			MFCAppMetricCollector.getInstance().onPlayMode(mViewModel.mCurrentVideMetaLiveData.getValue(), playType.name());
		}

		@Override
		public void onMetric(final int groupId, final java.util.Map<String, String> params) {
			// no-op
		}

		// This and the timing callbacks below copy their values into the start-up info, then push
		// it to the listener with onStartUpInfo. Each does nothing without both a listener and
		// start-up info.
		@Override
		public void onRequestUrlTime(long requestIndexFileTime, long requestIndexFileEndTime) {
			if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
				vodProxyListener.getStartUpPlayInfo().setRequestIndexFileTime(requestIndexFileTime);
				vodProxyListener.getStartUpPlayInfo().setRequestIndexFileEndTime(requestIndexFileEndTime);
				vodProxyListener.onStartUpInfo();
			}
		}

		@Override
		public void onProxiedLinkTime(long proxiedLinkTime) {
			if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
				vodProxyListener.getStartUpPlayInfo().setProxiedLinkTime(proxiedLinkTime);
				vodProxyListener.onStartUpInfo();
			}
		}

		@Override
		public void onEngineTime(long totalEngineTime, long firstBlockTime, long dataLength) {
			if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
				vodProxyListener.getStartUpPlayInfo().setTotalEnginTime(totalEngineTime);
				vodProxyListener.getStartUpPlayInfo().setGetFirstBlockTime(firstBlockTime);
				vodProxyListener.getStartUpPlayInfo().setFirstBlockSize(dataLength);
				vodProxyListener.onStartUpInfo();
			}
		}

		@Override
		public void onPushDataTime(long firstBlockTime) {
			if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
				vodProxyListener.getStartUpPlayInfo().setPushFirstDataTime(firstBlockTime);
				vodProxyListener.onStartUpInfo();
			}
		}

		@Override
		public void onRequestM3U8Time(long requestM3U8Time, long convertM3U8Time, long requestM3U8EndTime) {
			if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
				vodProxyListener.getStartUpPlayInfo().setRequestM3U8Time(requestM3U8Time);
				vodProxyListener.getStartUpPlayInfo().setConvertStandardM3u8TotalTime(convertM3U8Time);
				vodProxyListener.getStartUpPlayInfo().setRequestM3U8EndTime(requestM3U8EndTime);
				vodProxyListener.onStartUpInfo();
			}
		}

		@Override
		public void onRequestFirstDataTime(long firstDataTime, long firstDataEndTime) {
			if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
				vodProxyListener.getStartUpPlayInfo().setRequestFirstDataTime(firstDataTime);
				vodProxyListener.getStartUpPlayInfo().setRequestFirstDataEndTime(firstDataEndTime);
				vodProxyListener.onStartUpInfo();
			}
		}

		@Override
		public void isBlockCached(boolean cached, int blockId) {
			if (vodProxyListener != null && vodProxyListener.getStartUpPlayInfo() != null) {
				// Only block 0's cached state is recorded, but onStartUpInfo fires for every block
				// reported.
				if (blockId == 0) {
					vodProxyListener.getStartUpPlayInfo().setFirstBlockCached(cached);
				}
				vodProxyListener.onStartUpInfo();
			}
		}

		@Override
		public int getPlayerCacheTime() {
			if (vodProxyListener != null) {
				return vodProxyListener.getPlayerCacheTime();
			}
			return 0;
		}
	};

	/**
	 * The listener and factory are cleared first, so callbacks that arrive during shutdown find no
	 * listener and do nothing. The proxy is captured in a local variable, and the IO task shuts
	 * down exactly that instance without blocking the caller.
	 */
	public void clean() {
		mNetworkStatStreamFactory = null;
		vodProxyListener = null;
		if (mStreamProxy != null) {
			final StreamProxy proxy = mStreamProxy;
			Observable.just(1)
					.subscribeOn(Schedulers.io())
					.subscribe(new Consumer<Integer>() {
						@Override
						public void accept(Integer integer) throws Exception {
							try {
								String proxyName = "stream proxy";
								if (proxy instanceof StreamProxyImpl) {
									proxyName = "Stream Proxy Impl";
								}
								Logger.i("clean: close %s begin", proxyName);
								proxy.shutdown();
								Logger.i("clean: close %s end", proxyName);
							} catch (Exception e) {
								// Shutdown failures are logged and ignored, so clean never reports
								// an error to its caller.
								Logger.e(TAG, "Error in close streamProxy. Ignore it");
							}
						}
					});
		}
    }

}
