/*
 * Collects performance data for each playback of one video episode and posts it as a single metric
 * event when that playback ends. A singleton keeps a map from a "metaId#Sseason#Eepisode" key to a
 * mutable record. onInit creates the record with device, app and source details. The other
 * callbacks fill in timings, positions, subtitle, backdrop, seek and error data, but only for a
 * record that already exists; calls for an unknown key are logged and ignored. onSwitchResolution,
 * onCompletion, onError, onExit and a repeated onInit for the same key pass the key to
 * finishAndPostEvent, which removes the record and posts it as the "mfc_app_play_perf"
 * measurement. Because of this, onInit must come first for each playback, and data arriving after
 * the post is dropped until the next onInit.
 */
package com.cv.mobile.m.play.metric;

import android.os.SystemClock;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.play.utils.SystemInfoManager;
import com.cv.media.c.proxy.proxy.proxycommon.NetworkStatStream;
import com.cv.media.c.server.ConfigToolUtils;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.EUserGroup;
import com.cv.media.lib.common_utils.utils.AppUtils;
import com.cv.media.lib.geoip.manager.GeoIPManager;
import com.cv.media.lib.hardware.device.HardwareManager;
import com.cv.media.lib.hardware.network.NetworkManager;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.metric.devmetric.MetricAgentManager;
import com.cv.mobile.m.play.router.PlayServer;
import com.stream.prt.utils.JniApiImpl;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Every callback finds its record through the VideoMeta it receives, so a caller must pass a meta
 * with the same id, season and episode at each step of one playback for the data to reach the same
 * record.
 */
public class MFCAppMetricCollector {
    private static final String TAG = MFCAppMetricCollector.class.getSimpleName();

    /**
     * Declared volatile so that the double-checked locking in getInstance publishes the fully
     * constructed collector to other threads once it is assigned.
     */
    private static volatile MFCAppMetricCollector instance = null;

    /**
     * Read once when the singleton is created, with a blank value replaced by "default". It is
     * then sent unchanged as the model_num tag of every report.
     */
    private static String modelNumber;

    /**
     * The unsynchronized null check skips locking on every later call. The second check inside the
     * lock stops two threads that both saw null from creating two collectors.
     */
    public static MFCAppMetricCollector getInstance() {
        if (instance == null) {
            synchronized (MFCAppMetricCollector.class) {
                if (instance == null) {
                    instance = new MFCAppMetricCollector();
                    modelNumber = trim(SystemInfoManager.getModelNumber(), "default");
                }
            }
        }
        return instance;
    }

    /**
     * Mutable record for one playback. Most numeric fields start at -1 to mean not recorded, while
     * the startup timestamps keep Java's default 0. String fields still null are reported as
     * "default" when the record is posted.
     */
    private static class PlayerMetric {
        public String videoId;
        public String ttid; // 资源标记
        public String season;
        public String episode;
        public String mac;
        public String wifiMac;
        public String brand;
        public String model;
        public String device;
        public String hardware;
        public String cpuHardware;
        public String fingerprint;
        public String systemVersion;
        public int sdk;
        public int appVersion;
        public String appVersionName;
        public String region;
        public String appType;
        public String isAutoStart;
        public String isTrailer;
        public String isPreload;
        public String isHandleMore;
        public String soVersion;
        public int subtitleDur = -1;  // 选择字幕等待字幕请求成功的时间(>=0表示字幕换成成功)
        /**
         * Wall-clock millis set by onSubtitlesBegin. onSubtitlesEnd computes subtitleDur only
         * while this value is above zero.
         */
        public long subtitleBeginTime = -1;
        public int subtitleLoadedCnt = -1;
        public int subtitleDisplayCnt = -1;
        public String subtitleLang;
        public String subtitleId;

        public String isResume;
        public String vodChannel;// 分析使用
        public String flavorPlatform;// 平台名称

        public int handleMoreDur = -1; // 在详情页处理加载更多（打开字幕，自动开播）
        public long handleMoreBeginTime = -1;

        public int lastPreloadPercent = -1; // 最后一次预加载的百分比
        public int preloadDur = -1; // 预加载耗时（秒）
        public long preloadBeginTime = -1; // 预加载的开始时间
        public long preloadEndTime = -1; // 预加载的结束时间;

        public int cachedType = -1; // 缓存类型
        public boolean isPrepared; // 是否成功进入prepared状态
        public boolean isFirstBlockCached; // 首块是否被引擎缓存

        public long duration = -1; // 播放视频总长度
        public long playStartPos = -1; // 开始播放时的位置（Resume使用）
        public long playStopPos = -1; // 终止播放时的位置

        /**
         * Completed seek positions divided by 1000, created on the first completed seek. Its size
         * becomes seek_cnt and its toString becomes the seeks tag, for example "[12, 305]".
         */
        public List<Integer> seekTraces;
        public int bufCount = -1; // 缓冲次数
        public int bufTotalDur = -1;
        public long bufBeginTime = -1;
        public int backdropsDur = -1;
        /**
         * Wall-clock millis set by onBackdropBegin. onBackdropEnd records backdropsDur and
         * backdropCnt only while this value is above zero.
         */
        public long backdropsBeginTime = -1;
        public int backdropCnt = -1;

        /**
         * When the list is non-null, its first element is reported as play_1st_rsp_time and the
         * whole list as the play_response_times tag.
         */
        public List<Integer> playUrlResponseTimes;
        /**
         * Only the size of this map is reported, as play_request_cnt, and -1 is sent when it is
         * null.
         */
        public Map<Long, Long> playUrlRequestTimes;
        public String serverId;
        public String playUrl;
        public String playHost;
        public String firstPlayMode;
        public String playMode;
        public String abortReason;

        public int bwAvg = -1;

        public String site;
        public String resId;
        public String resName;
        public String cloudAcct;

        public String resolution;
        /**
         * Resource length from the CloudPlaySource. It stays -1 when there is none and is then
         * sent as the text "-1" in tag_size, because trim only replaces blank text.
         */
        public long size = -1L;

        //播放器类型
        public String playerType;

        //个性化相关变量
        public String mPlayEntrance;//播放入口
        /**
         * Copied from StartUpPlayInfo. When above zero it is the starting point of
         * total_start_up_play_time, ahead of mStartPlayTime.
         */
        public long mFirstClickPlayTime;//首次点击播放的时间
        public long mGetPlaySourceTime;//设置获取播放源开始时间
        public long mGetPlaySourceEndTime;//设置获取播放源结束时间
        public long mStartPlayTime;//启动loading之后,开始准备播放时间
        public long startTimePlayMagnet;//磁力请求开始时间
        public long endTimePlayMagnet;//磁力请求结束时间
        public long mRequestIndexFileTime;//请求索引文件开始时间
        public long mRequestIndexFileEndTime;//请求索引文件结束时间
        public long mPreloadStartTime;//触发预加载开始时间
        public long mPreloadEndTime;//触发预加载结束时间
        public long mProxiedLinkTime;//设置代理播放地址时间
        public long mRequestM3U8Time;//请求m3u8开始时间
        public long mConvertStandardM3u8TotalTime;//转标准m3u8总耗时
        public long mRequestM3U8EndTime;//请求m3u8结束时间
        public long mRequestFirstDataTime;//首次请求数据时间
        public long mGetFirstBlockTime;//首次请求首块数据返回时间
        public long mFirstBlockSize;//首快数据大小
        public long mTotalEnginTime;//引擎返回首块耗时
        public long mPushFirstDataTime;//开始向播放器推送数据时间点
        public long mRequestFirstDataEndTime;//请求数据流结束时间
        /**
         * Filled from StartUpPlayInfo.getPreparedTime and used as the end point of
         * total_start_up_play_time.
         */
        public long mEndPlayTime;//prepared时间
        /**
         * Set by finishAndPostEvent from SystemClock.elapsedRealtime, which is time since boot.
         * This is not wall-clock time like the preload, subtitle and backdrop timestamps.
         */
        public long mPlayEndTime;//播放结束时间

        //错误相关变量
        public String playException;//播放异常信息
        public String reasonForIndexUrl;//磁力播放失败原因
        public String codecName;
    }

    /**
     * Open playback records keyed by "metaId#Sseason#Eepisode"; for example, metaId 123, season 2,
     * episode 5 gives "123#S2#E5". onInit inserts and finishAndPostEvent removes, so there is at
     * most one open record per key.
     */
    private Map<String, PlayerMetric> metricMap = new HashMap<>();

    public void onInit(VideoMeta detail, VideoMeta currentMeta, CloudPlaySource cpd, boolean isTrailer) {
        // Both metas are needed: the key and videoId come from currentMeta, while ttid comes from
        // detail.
        if (detail == null || currentMeta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", currentMeta.getMetaId(), currentMeta.getSeason(), currentMeta.getEpisode());
        PlayerMetric item = metricMap.get(id);

        Logger.i(TAG, "onInit id: %s, videoId: %s, ttid:%s", id, currentMeta.getMetaId(), detail.getOriginalId());

        // A record still open for the same episode is posted before it is replaced. Restarting an
        // episode therefore produces two reports instead of silently discarding the first one.
        if (item != null) {
            finishAndPostEvent(id);
        }
        item = new PlayerMetric();
        // Concatenating "" turns the id, season and episode into the strings that the tag map
        // needs.
        item.videoId = currentMeta.getMetaId() + "";
        item.ttid = detail.getOriginalId();
        item.season = currentMeta.getSeason() + "";
        item.episode = currentMeta.getEpisode() + "";
        item.mac = ConfigToolUtils.getDid();
        item.wifiMac = NetworkManager.getInstance().getWifiMac();
        item.brand = HardwareManager.getInstance().getDeviceInfo().getProductBrand();
        item.model = HardwareManager.getInstance().getDeviceInfo().getProductModel();
        item.device = HardwareManager.getInstance().getDeviceInfo().getProductDevice();
        item.systemVersion = HardwareManager.getInstance().getDeviceInfo().getAndroidVersion();
        item.sdk = HardwareManager.getInstance().getDeviceInfo().getSdk();
        item.appVersion = AppUtils.getVersionCode();
        item.appVersionName = AppUtils.getVersion();
        item.region = GeoIPManager.getInstance().getCountryCode();
        item.appType = AppUtils.getReleaseType();
        item.isTrailer = Boolean.toString(isTrailer);

        item.soVersion = JniApiImpl.getInstance().getVersion();

        // Fixed labels. finishAndPostEvent also writes "mfc-mobile" directly as the vod_channel
        // field, next to the vodChannel tag built from this value.
        item.vodChannel = "mfc-mobile";
        item.flavorPlatform = "mfc";

        item.hardware = HardwareManager.getInstance().getDeviceInfo().getHardware();
        item.cpuHardware = HardwareManager.getInstance().getDeviceInfo().getCpuHardware();
        item.fingerprint = HardwareManager.getInstance().getDeviceInfo().getBuildFingerprint();
        // Without a CloudPlaySource the resource fields stay null and size stays -1. The report
        // then sends "default" for the text tags and "-1" for tag_size.
        if (cpd != null) {
            item.size = cpd.getResLength();
            item.site = cpd.getSite();
            item.resId = cpd.getResId();
            item.resName = cpd.getResName();
            item.cloudAcct = cpd.getAcctAlias();
            item.resolution = cpd.getResolution();
        }
        // The record becomes visible to the other callbacks only here, after all its initial
        // fields are filled.
        this.metricMap.put(id, item);
    }

    public void onGetPlayUrlEnd(VideoMeta meta, String firstPlayMode, String playMode,
                                String url, String serverId, StartUpPlayInfo startUpPlayInfo) {
        if (meta == null) {
            return;
        }
        // Same key format as onInit, so a meta that differs in id, season or episode finds no
        // record.
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        // A missing record means onInit did not run for this episode or the record was already
        // posted, and the data is dropped.
        if (item == null) {
            Logger.d(TAG, "onGetPlayUrlEnd: Not found metric by [%s]", id);
            return;
        }
        // firstPlayMode and playMode are both set here. onPlayMode can later replace playMode
        // alone, so the report carries both the initial mode and the last one.
        item.firstPlayMode = firstPlayMode;
        item.playMode = playMode;
        item.playUrl = url;
        item.serverId = serverId;
        // Also copies the startup timestamps; a later onStartUp call with a non-null info replaces
        // them.
        initStartUpPlayInfo(item, startUpPlayInfo);
        // Starts empty so that a blank or unparsable URL ends up as the "default" play_host tag
        // after trim.
        String host = "";
        if (!StringUtils.isEmpty(url)) {
            try {
                URL lUrl = new URL(url);
                // getHost returns only the host name, without scheme, port or path.
                host = lUrl.getHost();
            } catch (Exception ex) {
                // ignore
            }
        }
        item.playHost = host;
    }

    public void onPreloadUpdate(VideoMeta meta, int percent) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onPreloadStart: Not found metric by [%s]", id);
            return;
        }
        // -1 means no update has arrived yet, so only the first progress call sets the begin time,
        // and every call moves the end time. With calls at 10,000 ms and 42,500 ms, preload_dur
        // later comes out as 32 seconds.
        if (item.lastPreloadPercent == -1) {
            item.preloadBeginTime = System.currentTimeMillis();
        }
        item.lastPreloadPercent = percent;
        item.preloadEndTime = System.currentTimeMillis();
    }

    public void onSeekCompleted(VideoMeta meta, long pos) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onSeekCompleted: Not found metric by [%s]", id);
            return;
        }
        // Creating the list and adding to it run under the collector's lock, so two concurrent
        // seeks cannot both create a list and lose one entry.
        synchronized (this) {
            if (item.seekTraces == null) {
                item.seekTraces = new ArrayList<>();
            }
            // The cast to int happens before the integer division by 1000. A position of 125,400
            // is stored as 125.
            item.seekTraces.add(((int) pos) / 1000);
        }
    }

    public void onSubtitlesBegin(VideoMeta meta, String subtitleLang) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onSubtitlesBegin: Not found metric by [%s]", id);
            return;
        }
        // Each call restarts the timer, so subtitleDur measures from the most recent
        // onSubtitlesBegin.
        item.subtitleBeginTime = System.currentTimeMillis();
        item.subtitleLang = subtitleLang;
    }

    public void onSubtitlesEnd(VideoMeta meta, int loadCount, int displayCount) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onSubtitlesEnd: Not found metric by [%s]", id);
            return;
        }
        // subtitleBeginTime starts at -1, so without an earlier onSubtitlesBegin the duration and
        // both counts stay -1.
        if (item.subtitleBeginTime > 0) {
            item.subtitleDur = calcDur(item.subtitleBeginTime);
            item.subtitleLoadedCnt = loadCount;
            item.subtitleDisplayCnt = displayCount;
        }
    }

    public void onSubtitleSelected(VideoMeta meta, String subId) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onSubtitleSelected: Not found metric by [%s]", id);
            return;
        }
        // The last selection wins; it is reported as the subtitle_id tag.
        item.subtitleId = subId;
    }

    public void onBackdropBegin(VideoMeta meta) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onBackdropBegin: Not found metric by [%s]", id);
            return;
        }
        item.backdropsBeginTime = System.currentTimeMillis();
    }

    public void onBackdropEnd(VideoMeta meta, int count) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onBackdropBegin: Not found metric by [%s]", id);
            return;
        }
        // Skipped unless onBackdropBegin ran first, in which case backdropsDur and backdropCnt
        // stay -1.
        if (item.backdropsBeginTime > 0) {
            item.backdropsDur = calcDur(item.backdropsBeginTime);
            item.backdropCnt = count;
        }
    }

    public void onStart(VideoMeta meta, long duration, long pos) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onStart: Not found metric by [%s]", id);
            return;
        }
        // onPrepared, onPause, onCompletion, onError and onSwitchResolution also overwrite
        // duration, so the report keeps whichever value arrived last.
        item.duration = duration;
        item.playStartPos = pos;
        // Any start position above zero counts as a resume; 0 means playback began from the start.
        item.isResume = Boolean.toString(pos > 0);
    }

    public void onPrepared(VideoMeta meta, long duration, String codecName) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onPrepared: Not found metric by [%s]", id);
            return;
        }
        item.duration = duration;
        // Reported later as the codecName tag.
        item.codecName = codecName;
    }

    //播放器类型
    public void onPlayerType(VideoMeta meta, String playerType) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onPlayerType: Not found metric by [%s]", id);
            return;
        }
        // Reported as the play_type field rather than as a tag.
        item.playerType = playerType;
    }

    public void onPlayMode(VideoMeta meta, String playMode) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onplayMode: Not found metric by [%s]", id);
            return;
        }
        // Replaces the mode set by onGetPlayUrlEnd and leaves firstPlayMode unchanged.
        item.playMode = playMode;
    }

    public void onSwitchResolution(VideoMeta meta, long duration) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onSwitchResolution: Not found metric by [%s]", id);
            return;
        }
        item.duration = duration;
        // Switching resolution ends this record and posts it. Later callbacks for this episode are
        // ignored until onInit creates a new record.
        finishAndPostEvent(id);
    }

    public void onCompletion(VideoMeta meta, long pos, long duration) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onCompletion: Not found metric by [%s]", id);
            return;
        }
        // Stop position and duration must be set before posting, because finishAndPostEvent reads
        // them from the record it removes.
        item.playStopPos = pos;
        item.duration = duration;
        finishAndPostEvent(id);
    }

    public void onPause(VideoMeta meta, long pos, long duration) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onStop: Not found metric by [%s]", id);
            return;
        }
        // Records the current position without posting, so a later onExit still reports the last
        // known stop position.
        item.playStopPos = pos;
        item.duration = duration;
    }

    public void onExit(VideoMeta meta) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onExit: Not found metric by [%s]", id);
            return;
        }
        // Posts whatever has been collected so far. If onError, onCompletion or onSwitchResolution
        // already ran, the record is gone and this call only logs.
        finishAndPostEvent(id);
    }

    public void onPlayMagnetMpqError(VideoMeta meta, String error) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onPlayMagnetMpq: Not found metric by [%s]", id);
            return;
        }
        // Stored until the report as the reasonForIndexUrl tag; it does not end the record.
        item.reasonForIndexUrl = error;
    }

    public void onException(VideoMeta meta, String exception) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onException: Not found metric by [%s]", id);
            return;
        }
        // Only recorded here; the record stays open until a callback that finishes it.
        item.playException = exception;
    }

    public void onError(VideoMeta meta, long pos, int reason, long duration) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        // Logged before the lookup so the error appears in the log even when no record exists.
        Logger.i(TAG, "onError id: %s, position: %s, reason: %s", id, pos, reason);

        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onError: Not found metric by [%s]", id);
            return;
        }
        item.playStopPos = pos;
        // The numeric reason becomes a string tag, so 3 becomes "3".
        item.abortReason = reason + "";
        item.duration = duration;

        finishAndPostEvent(id);
    }

    /**
     * Whole seconds from bt to the current wall-clock time.
     */
    private int calcDur(long bt) {
        return calcDur(bt, System.currentTimeMillis());
    }

    private int calcDur(long bt, long et) {
        // Integer division truncates to seconds, so bt 1,000 and et 6,500 give 5.
        int lDur = (int) ((et - bt) / 1000);
        // A result of 86,400 seconds or more, which is a day or longer, is reported as 0.
        return lDur < 86400 ? lDur : 0;
    }

    private static String trim(String s, String dft) {
        // trimToEmpty maps null to "" and strips both ends. So null, "" and "   " all yield dft,
        // while "  abc " yields "abc".
        String lS = StringUtils.trimToEmpty(s).trim();
        return lS.equals("") ? dft : lS;
    }
    // 获取用户组
    private String getUserGroup() {
        // When PlayServer reports no group, the tag falls back to the name of STANDARD.
        EUserGroup curUserGroup = PlayServer.getInstance().getUserGroup();
        if (curUserGroup == null) {
            curUserGroup = EUserGroup.STANDARD;
        }
        return trim(curUserGroup.name(), "default");
    }

    private void finishAndPostEvent(String id) {
        try {
            Logger.i(TAG, "finishAndPostEvent id: %s", id);
            // Removing the record first means posting happens at most once per record. A second
            // call for the same key finds nothing and returns.
            PlayerMetric item = this.metricMap.remove(id);
            if (item == null) {
                return;
            }
            item.mPlayEndTime = SystemClock.elapsedRealtime();

            String measurement = "mfc_app_play_perf";
            // Tags are strings, with "default" for missing values. LinkedHashMap keeps them in
            // insertion order when they are handed to the agent.
            Map<String, String> tag = new LinkedHashMap<>();
            tag.put("brand", trim(item.brand, "default"));
            tag.put("model", trim(item.model, "default"));
            tag.put("device", trim(item.device, "default"));
            tag.put("sdk", trim(item.sdk + "", "default"));
            tag.put("systemVersion", trim(item.systemVersion, "default"));
            tag.put("appVersion", trim(item.appVersion + "", "default"));
            tag.put("appVersionName", trim(item.appVersionName, "default"));
            // Sent without trim, because modelNumber was already defaulted when the singleton was
            // created.
            tag.put("model_num", modelNumber);
            tag.put("user_group", getUserGroup());
            tag.put("app_type", trim(item.appType, "default"));

            tag.put("mac", trim(item.mac, "default"));
            tag.put("wifiMac", trim(item.wifiMac, "default"));

            tag.put("hardware", trim(item.hardware, "default"));
            tag.put("cpuHardware", trim(item.cpuHardware, "default"));
            tag.put("fingerprint", trim(item.fingerprint, "default"));

            tag.put("vodChannel", trim(item.vodChannel, "default"));
            tag.put("region", trim(item.region, "default"));
            tag.put("site", trim(item.site, "default"));
            tag.put("resId", trim(item.resId, "default"));
            tag.put("account", trim(item.cloudAcct, "default"));
            tag.put("res_name", trim(item.resName, "default"));

            // 使用第一次获取的播放模式
            tag.put("play_mode_pref", trim(item.firstPlayMode, "default"));
            // 使用最后一次获取的播放模式
            tag.put("play_mode", trim(item.playMode, "default"));

            tag.put("ttid", trim(item.ttid, "default"));
            tag.put("season", trim(item.season, "default"));
            tag.put("episode", trim(item.episode, "default"));

            tag.put("abort_reason", trim(item.abortReason, "default"));

            tag.put("is_auto_start", trim(item.isAutoStart, "default"));
            tag.put("is_trailer", trim(item.isTrailer, "default"));
            tag.put("is_preload", trim(item.isPreload, "default"));
            tag.put("is_handle_more", trim(item.isHandleMore, "default"));
            tag.put("subtitle_lang", trim(item.subtitleLang, "default"));
            tag.put("subtitle_id", trim(item.subtitleId, "default"));
            tag.put("tag_size", trim(item.size + "", "default"));
            tag.put("is_resume", trim(item.isResume, "default"));

            tag.put("play_host", trim(item.playHost, "default"));
            tag.put("play_url", trim(item.playUrl, "default"));
            // Sent as "default" when no seek happened, otherwise as the list text.
            tag.put("seeks", item.seekTraces == null ? "default" : item.seekTraces.toString());
            tag.put("play_response_times", item.playUrlResponseTimes == null ? "default" : item.playUrlResponseTimes.toString());
            tag.put("server_id", trim(item.serverId, "default"));
            tag.put("soVersion", trim(item.soVersion, "default"));

            tag.put("playException", trim(item.playException, "default"));
            tag.put("reasonForIndexUrl", trim(item.reasonForIndexUrl, "default"));
            tag.put("codecName", trim(item.codecName, "default"));

            // Fields carry the numeric and boolean measurements. -1 still means not recorded,
            // except for the startup timestamps, which stay 0 if no StartUpPlayInfo supplied them.
            Map<String, Object> field = new LinkedHashMap<>();
            field.put("load_subtitle_dur", item.subtitleDur);
            field.put("subtitle_loaded_cnt", item.subtitleLoadedCnt);
            field.put("subtitle_display_cnt", item.subtitleDisplayCnt);
            field.put("handle_more_dur", item.handleMoreDur);

            // Preload duration is derived only here, from the first and last onPreloadUpdate
            // times. The begin-before-end check keeps the value from going negative, and it stays
            // -1 when no update arrived.
            if (item.preloadBeginTime != -1 && item.preloadBeginTime <= item.preloadEndTime) {
                item.preloadDur = calcDur(item.preloadBeginTime, item.preloadEndTime);
            }
            field.put("preload_dur", item.preloadDur);

            field.put("duration", item.duration);
            field.put("play_start_pos", item.playStartPos);
            field.put("play_stop_pos", item.playStopPos);

            field.put("buf_count", item.bufCount);
            field.put("buf_total_dur", item.bufTotalDur);
            field.put("bw_avg", item.bwAvg);

            // 0 rather than -1 when there were no seeks.
            field.put("seek_cnt", item.seekTraces == null ? 0 : item.seekTraces.size());
            field.put("play_1st_rsp_time", item.playUrlResponseTimes == null ? -1 : item.playUrlResponseTimes.get(0));
            field.put("play_request_cnt", item.playUrlRequestTimes == null ? -1 : item.playUrlRequestTimes.size());
            // Process-wide received byte count from NetworkStatStream, not a per-playback count,
            // converted to MB with integer division; 5,500,000 bytes gives 5.
            field.put("play_mb", NetworkStatStream.getTotalBytesReceivedAll() / 1024L / 1024L);

            // 个性化
            field.put("play_entrance", item.mPlayEntrance);//播放入口
            //点击播放相关
            field.put("first_click_play_time", item.mFirstClickPlayTime);
            // 获取播放地址相关
            field.put("get_play_source_time", item.mGetPlaySourceTime);
            field.put("get_play_source_end_time", item.mGetPlaySourceEndTime);
            // True only when an end time exists and is later than the start: start 1,000 with end
            // 1,800 is true, and end 0 is false.
            field.put("is_get_play_source", (item.mGetPlaySourceEndTime > 0) && (item.mGetPlaySourceEndTime > item.mGetPlaySourceTime));
            //启动loading后开始准备播放时间
            field.put("start_play_time", item.mStartPlayTime);
            //磁力相关时间
            field.put("start_time_get_playMagnet", item.startTimePlayMagnet);
            field.put("end_time_get_playMagnet", item.endTimePlayMagnet);
            //索引文件相关
            field.put("request_index_file_time", item.mRequestIndexFileTime);
            field.put("request_index_file_end_time", item.mRequestIndexFileEndTime);

            field.put("preload_start_time", item.mPreloadStartTime);
            field.put("preload_end_time", item.mPreloadEndTime);

            field.put("set_video_url_time", item.mProxiedLinkTime);

            field.put("request_m3u8_time", item.mRequestM3U8Time);
            field.put("convert_to_standard_m3u8_total_time", item.mConvertStandardM3u8TotalTime);
            field.put("request_m3u8_end_time", item.mRequestM3U8EndTime);
            field.put("request_first_block_time", item.mRequestFirstDataTime);
            field.put("get_first_block_time", item.mGetFirstBlockTime);
            field.put("first_block_size", item.mFirstBlockSize);
            field.put("total_engin_time", item.mTotalEnginTime);
            field.put("push_first_block_time", item.mPushFirstDataTime);
            field.put("request_first_block_end_time", item.mRequestFirstDataEndTime);
            field.put("start_up_play_end_time", item.mEndPlayTime);
            // Startup time is the prepared time minus the first click when a click time exists,
            // otherwise minus the start-play time, otherwise 0; negative differences become 0.
            // Click 1,000 and prepared 3,500 give 2,500. No click, start 2,000 and prepared 1,500
            // give 0.
            field.put("total_start_up_play_time", ((item.mFirstClickPlayTime > 0) ? (item.mEndPlayTime - item.mFirstClickPlayTime < 0 ? 0 : item.mEndPlayTime - item.mFirstClickPlayTime) :
                    (item.mStartPlayTime > 0 ? item.mEndPlayTime - item.mStartPlayTime < 0 ? 0 : item.mEndPlayTime - item.mStartPlayTime : 0)));
            field.put("play_end_time", item.mPlayEndTime);
            //缓存状态相关
            field.put("play_cache_type", item.cachedType);
            field.put("is_prepared", item.isPrepared);
            field.put("is_first_block_cached_engine", item.isFirstBlockCached);
            field.put("play_type", item.playerType);
            field.put("vod_channel", "mfc-mobile");
            field.put("flavorPlatform", item.flavorPlatform);
            field.put("resolution", item.resolution);

            // Hands the measurement name, tags and fields to MetricAgentManager in a single event.
            MetricAgentManager.postEvents(measurement, tag, field);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e(TAG, "report play metric failed!!!");
        }
    }

    // 获取启动播放数据
    public void onStartUp(VideoMeta meta, StartUpPlayInfo startUpPlayInfo) {
        if (meta == null) {
            return;
        }
        String id = String.format("%s#S%d#E%d", meta.getMetaId(), meta.getSeason(), meta.getEpisode());
        PlayerMetric item = this.metricMap.get(id);
        if (item == null) {
            Logger.d(TAG, "onStartUp: Not found metric by [%s]", id);
            return;
        }
        // Unlike onGetPlayUrlEnd, this refreshes only the startup timestamps and leaves play mode
        // and URL unchanged.
        initStartUpPlayInfo(item, startUpPlayInfo);
    }

    private void initStartUpPlayInfo(PlayerMetric item, StartUpPlayInfo startUpPlayInfo) {
        // A null info leaves any earlier timestamps in place.
        if (startUpPlayInfo == null) {
            return;
        }
        // Every startup field is overwritten, so values from the latest non-null info replace
        // earlier ones field by field.
        item.mPlayEntrance = startUpPlayInfo.getPlayEntryType();
        item.mFirstClickPlayTime = startUpPlayInfo.getFirstClickPlayTime();
        item.mGetPlaySourceTime = startUpPlayInfo.getGetPlaySourceTime();
        item.mGetPlaySourceEndTime = startUpPlayInfo.getGetPlaySourceEndTime();
        item.mStartPlayTime = startUpPlayInfo.getStartPlayTime();
        item.startTimePlayMagnet = startUpPlayInfo.getStartTimePlayMagnet();
        item.endTimePlayMagnet = startUpPlayInfo.getEndTimePlayMagnet();
        item.mRequestIndexFileTime = startUpPlayInfo.getRequestIndexFileTime();
        item.mRequestIndexFileEndTime = startUpPlayInfo.getRequestIndexFileEndTime();
        item.mPreloadStartTime = startUpPlayInfo.getPreloadStartTime();
        item.mPreloadEndTime = startUpPlayInfo.getPreloadEndTime();
        item.mProxiedLinkTime = startUpPlayInfo.getProxiedLinkTime();
        item.mRequestM3U8Time = startUpPlayInfo.getRequestM3U8Time();
        item.mConvertStandardM3u8TotalTime = startUpPlayInfo.getConvertStandardM3u8TotalTime();
        item.mRequestM3U8EndTime = startUpPlayInfo.getRequestM3U8EndTime();
        item.mRequestFirstDataTime = startUpPlayInfo.getRequestFirstDataTime();
        item.mGetFirstBlockTime = startUpPlayInfo.getGetFirstBlockTime();
        item.mFirstBlockSize = startUpPlayInfo.getFirstBlockSize();
        item.mTotalEnginTime = startUpPlayInfo.getTotalEnginTime();
        item.mPushFirstDataTime = startUpPlayInfo.getPushFirstDataTime();
        item.mRequestFirstDataEndTime = startUpPlayInfo.getRequestFirstDataEndTime();
        // getPreparedTime feeds mEndPlayTime, the end point of total_start_up_play_time.
        item.mEndPlayTime = startUpPlayInfo.getPreparedTime();
        item.cachedType = startUpPlayInfo.getCachedType();
        item.isPrepared = startUpPlayInfo.isPrepared();
        item.isFirstBlockCached = startUpPlayInfo.isFirstBlockCached();
    }
}
