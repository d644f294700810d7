/*
 * Collects one buffering report per playing episode and posts it through MetricManager under the
 * PM key. onInit builds a per-episode record of device, app and source details, keyed by meta id,
 * season and episode. onProtocol fills in the protocol, onBufferingStart snapshots the player's
 * cache stats, and onBufferingEnd takes a second snapshot, copies the caller's timings and posts.
 * The record stays in the map after posting, so each later buffering end for the same episode
 * posts again with the same device details, until onExit or a new onInit drops it. Calls for an
 * episode that has no record are ignored.
 */
package com.cv.mobile.m.play.metric;

import android.os.Build;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.ConfigToolUtils;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.lib.common_utils.utils.AppUtils;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.geoip.manager.GeoIPManager;
import com.cv.media.lib.hardware.device.HardwareManager;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.metric.data.MetricData;
import com.cv.media.lib.metric.manager.MetricManager;
import com.cv.mobile.m.play.router.PlayServer;
import com.stream.prt.utils.JniApiImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayBufferingMetricCollector {
    private static final String TAG = PlayBufferingMetricCollector.class.getSimpleName();
    /**
     * Per-episode records keyed like "42#S1#E3" (meta id, season, episode); onInit replaces an
     * entry, onExit removes it, and posting leaves it in place.
     */
    private Map<String, PlayBufferingMetric> metricMap = new HashMap<>();
    private static volatile PlayBufferingMetricCollector instance = null;

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * threads that skip the lock.
     */
    public static PlayBufferingMetricCollector getInstance() {
        if (instance == null) {
            synchronized (PlayBufferingMetricCollector.class) {
                if (instance == null) {
                    instance = new PlayBufferingMetricCollector();
                }
            }
        }
        return instance;
    }

    /**
     * Mutable record for one episode. Device and source fields are filled once in onInit, timing
     * fields are overwritten on each onBufferingEnd, and both stat maps are cleared and refilled
     * on each snapshot.
     */
    private static class PlayBufferingMetric {
        long videoId;
        String ttid;
        String resourceSite;
        long bufferingStartTime;
        long bufferingTime;
        long prepareFirstBufferingTime;
        long seekFirstBufferingTime;
        boolean isPrepare;
        String playProtocol;
        String playType;
        String hardware;
        String cpuHardware;
        String model;
        String brand;
        String androidVersion;
        String mac;
        long startBufferingPosition;
        String appVersion;
        String region;
        String soVersion;
        // 预取数据统计
        private Map<String, Long> playerStatAtBufferStart = new ConcurrentHashMap<>();
        /**
         * Snapshot from the latest onBufferingEnd, posted as JSON under bePlayerStat.
         */
        private Map<String, Long> playerStatAtBufferEnd = new ConcurrentHashMap<>();
        String acctAlias;
        String resId;
        String resName;
        int sdk;
    }

    /**
     * Both metas must be non-null, and seriesInfo supplies only ttid. Any existing record for the
     * episode is discarded, not posted. A null playSource leaves site, alias and resource fields
     * null, and they are posted as null.
     */
    public void onInit(VideoMeta seriesInfo, VideoMeta videoMeta, CloudPlaySource playSource) {
        if (seriesInfo == null || videoMeta == null) return;
        // Example: meta id 42, season 1, episode 3 gives "42#S1#E3"; every other method must build
        // the key with the same format, or its lookups miss.
        String id = String.format("%s#S%d#E%d", videoMeta.getMetaId(), videoMeta.getSeason(), videoMeta.getEpisode());
        metricMap.remove(id);
        PlayBufferingMetric metric = new PlayBufferingMetric();
        metric.videoId = videoMeta.getMetaId();
        metric.ttid = seriesInfo.getOriginalId();
        metric.hardware = HardwareManager.getInstance().getDeviceInfo().getHardware();
        metric.cpuHardware = HardwareManager.getInstance().getDeviceInfo().getCpuHardware();
        metric.mac = ConfigToolUtils.getDid();
        metric.model = HardwareManager.getInstance().getDeviceInfo().getProductModel();
        metric.brand = HardwareManager.getInstance().getDeviceInfo().getProductBrand();
        metric.region = GeoIPManager.getInstance().getCountryCode();
        metric.androidVersion = HardwareManager.getInstance().getDeviceInfo().getAndroidVersion();
        metric.appVersion = AppUtils.getVersion();
        metric.soVersion = JniApiImpl.getInstance().getVersion();
        metric.sdk = Build.VERSION.SDK_INT;

        if (playSource != null) {
            metric.resourceSite = playSource.getSite();
            metric.acctAlias = playSource.getAcctAlias();
            metric.resId = playSource.getResId();
            metric.resName = playSource.getResName();
        }

        metricMap.put(id, metric);
    }

    /**
     * Only takes the cache snapshot; the timings for this buffering come from the caller at
     * onBufferingEnd. Without a prior onBufferingStart, bsPlayerStat holds whatever the previous
     * snapshot left, or is empty.
     */
    public void onBufferingStart(VideoMeta videoMeta, IMediaPlayer mediaPlayer) {
        if (videoMeta == null) return;
        String id = String.format("%s#S%d#E%d", videoMeta.getMetaId(), videoMeta.getSeason(), videoMeta.getEpisode());
        PlayBufferingMetric metric = metricMap.get(id);
        if (metric == null) return;
        collectPlayerStat(mediaPlayer, metric.playerStatAtBufferStart);
    }

    public void onBufferingEnd(VideoMeta videoMeta, IMediaPlayer mediaPlayer, boolean isPrepare,
                               long bufferingStartTime, long bufferingTime, long prepareFirstBufferingTime,
                               long seekFirstBufferingTime, long startBufferingPosition) {
        if (videoMeta == null) return;
        String id = String.format("%s#S%d#E%d", videoMeta.getMetaId(), videoMeta.getSeason(), videoMeta.getEpisode());
        PlayBufferingMetric metric = metricMap.get(id);
        if (metric == null) return;
        // The snapshot is taken before posting, so bePlayerStat reflects the player at the moment
        // buffering ended.
        collectPlayerStat(mediaPlayer, metric.playerStatAtBufferEnd);
        metric.bufferingStartTime = bufferingStartTime;
        metric.bufferingTime = bufferingTime;
        metric.prepareFirstBufferingTime = prepareFirstBufferingTime;
        metric.seekFirstBufferingTime = seekFirstBufferingTime;
        metric.isPrepare = isPrepare;
        // Play type is read from PlayServer at each buffering end rather than at init, so it
        // reflects the mode current at that moment.
        metric.playType = PlayServer.getInstance().getPlayType().name();
        metric.startBufferingPosition = startBufferingPosition;
        // Posts but keeps the record, so the next buffering of this episode reuses the device
        // fields and overwrites the timings.
        finishAndPostEvent(id);
    }

    public void onProtocol(VideoMeta videoMeta, String protocol) {
        if (videoMeta == null) return;
        String id = String.format("%s#S%d#E%d", videoMeta.getMetaId(),
                videoMeta.getSeason(), videoMeta.getEpisode());
        PlayBufferingMetric metric = metricMap.get(id);
        if (metric == null) return;
        metric.playProtocol = protocol;
    }

    // 发送打点
    private void finishAndPostEvent(String id) {
        // Any exception from reading the record, serializing the stat maps or posting is logged
        // and swallowed, so a metric failure does not propagate to the player callback.
        try {
            PlayBufferingMetric metric = metricMap.get(id);
            if (metric == null) return;

            // 打点参数
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("videoId", metric.videoId);
            paramMap.put("ttid", metric.ttid);
            paramMap.put("ResourceSite", metric.resourceSite);
            paramMap.put("bufferingStartTime", metric.bufferingStartTime);
            paramMap.put("bufferingTime", metric.bufferingTime);
            paramMap.put("prepareFirstBufferingTime", metric.prepareFirstBufferingTime);
            paramMap.put("seekFirstBufferingTime", metric.seekFirstBufferingTime);
            paramMap.put("isPrepare", metric.isPrepare);
            paramMap.put("playProtocol", metric.playProtocol);
            paramMap.put("playType", metric.playType);
            paramMap.put("hardware", metric.hardware);
            paramMap.put("cpuHardware", metric.cpuHardware);
            paramMap.put("model", metric.model);
            paramMap.put("brand", metric.brand);
            paramMap.put("androidVersion", metric.androidVersion);
            paramMap.put("mac", metric.mac);
            paramMap.put("position", metric.startBufferingPosition);
            paramMap.put("appVersion", metric.appVersion);
            paramMap.put("region", metric.region);
            paramMap.put("soVersion", metric.soVersion);
            // Gson turns each stat map into a JSON object string such as {"position":1000,...}; an
            // empty map gives {}.
            paramMap.put("bsPlayerStat", GsonUtil.getGson().toJson(metric.playerStatAtBufferStart));
            paramMap.put("bePlayerStat", GsonUtil.getGson().toJson(metric.playerStatAtBufferEnd));
            paramMap.put("sdk", Build.VERSION.SDK_INT);
            paramMap.put("vod_channel", "mfc-mobile");//来源
            paramMap.put("acctAlias", metric.acctAlias);
            paramMap.put("resId", metric.resId);
            paramMap.put("resName", metric.resName);
            paramMap.put("flavorPlatform", "mfc");
            paramMap.put("fingerprint", HardwareManager.getInstance().getDeviceInfo().getBuildFingerprint());
            // The map is wrapped read-only before it goes into MetricData, under the PM key with
            // event name mfc_prt_engine_buffering_action_log.
            MetricManager.getInstance().put(MetricManager.MetricKey.PM, "mfc_prt_engine_buffering_action_log",
                    new MetricData.Builder().put(Collections.unmodifiableMap(paramMap)).build());
        } catch (Exception e) {
            Logger.e(TAG, "play buffering metric resport error!!!");
            e.printStackTrace();
        }
    }

    /**
     * Drops the episode's record without posting; later buffering callbacks for it are ignored
     * until onInit runs again.
     */
    public void onExit(VideoMeta metaInfo) {
        if (metaInfo == null) return;
        String id = String.format("%s#S%d#E%d", metaInfo.getMetaId(), metaInfo.getSeason(), metaInfo.getEpisode());
        metricMap.remove(id);
    }

    // 采集播放器数据
    private void collectPlayerStat(IMediaPlayer mediaPlayer, Map<String, Long> stat) {
        // A null player leaves the previous snapshot untouched instead of clearing it.
        if (mediaPlayer == null) return;
        // Clearing first means a snapshot never mixes values from an earlier buffering event.
        stat.clear();
        stat.put("position", mediaPlayer.getCurrentPosition());
        // Only IjkMediaPlayer exposes cache sizes here; any other player records position alone.
        if (mediaPlayer instanceof IjkMediaPlayer) {
            IjkMediaPlayer ijkMediaPlayer = (IjkMediaPlayer) mediaPlayer;
            long audioBytes = ijkMediaPlayer.getAudioCachedBytes();
            long audioPacket = ijkMediaPlayer.getAudioCachedPackets();
            long audioDuration = ijkMediaPlayer.getAudioCachedDuration();
            long videoBytes = ijkMediaPlayer.getVideoCachedBytes();
            long videoPacket = ijkMediaPlayer.getVideoCachedPackets();
            long videoDuration = ijkMediaPlayer.getVideoCachedDuration();
            stat.put("audio_bytes", audioBytes);
            stat.put("audio_packets", audioPacket);
            stat.put("audio_duration", audioDuration);
            stat.put("video_bytes", videoBytes);
            stat.put("video_packets", videoPacket);
            stat.put("video_duration", videoDuration);
        }
    }
}
