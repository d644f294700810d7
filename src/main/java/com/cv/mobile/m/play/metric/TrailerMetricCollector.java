/*
 * Collects one trailer start-up performance record per resource key and source, and posts it
 * through MetricAgentManager as the event mfc_app_trailer_play_perf. onInit, called directly or
 * through setSourceAndKey, creates the record with device and app details. parseComplete, onCodec
 * and onPlayerType fill in fields, while onPrepare, onError and onMetricReport finish the record.
 * Posting removes the record, so each one is posted at most once, and later calls for the same key
 * and source either log "not found" or return quietly. Starting a new record for an id that
 * already has one posts the old record first.
 */
package com.cv.mobile.m.play.metric;

import android.text.TextUtils;

import com.cv.media.c.server.ConfigToolUtils;
import com.cv.media.c.server.model.TrailerInfo;
import com.cv.media.lib.common_utils.utils.AppUtils;
import com.cv.media.lib.geoip.manager.GeoIPManager;
import com.cv.media.lib.hardware.device.HardwareManager;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.metric.devmetric.MetricAgentManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrailerMetricCollector {
    private static final String TAG = TrailerMetricCollector.class.getSimpleName();

    private static volatile TrailerMetricCollector instance = null;

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible to
     * threads that skip the lock.
     */
    public static TrailerMetricCollector getInstance() {
        if (instance == null) {
            synchronized (TrailerMetricCollector.class) {
                if (instance == null) {
                    instance = new TrailerMetricCollector();
                }
            }
        }
        return instance;
    }

    /**
     * Mutable record for one trailer play. The -1 defaults on season, episode, obtainUrlMethod and
     * error, and false on isPrepare, are posted as-is when no call set them.
     */
    private static class TrailerMetric {

        public int season = -1;

        public int episode = -1;

        public int obtainUrlMethod = -1;

        public boolean isPrepare = false;

        public int error = -1;

        public String ttid;

        public String resourceKey;

        public String source;

        public String appType;

        public String videoName;

        public String videType;

        public String realUrl;

        public String vodChannel;

        public String flavorPlatform;

        public String mac;

        public String wifiMac;

        public String brand;

        public String model;

        public String device;

        public long totalTimeParseYoutube;

        public long totalTimeAutonomousGateway;

        public long totalTimeStartPlay;

        public String region;

        public String codecName;

        public String playerType;

        public int sdk;

        public String systemVersion;

        public int appVersion;

        public String appVersionName;

        public String hardware;

        public String cpuHardware;

        public String fingerprint;
    }

    /**
     * Open records keyed by the resource key followed by the lowercased source; for example, "abc"
     * and "YouTube" give "abcyoutube", so the source part matches regardless of case.
     */
    private Map<String, TrailerMetric> metricMap = new HashMap<>();

    /**
     * An empty or null key or source is ignored. trailerInfo is optional; without it, ttid, video
     * name and type stay null, and season and episode stay -1.
     */
    public void onInit(String resourceKey, String source, TrailerInfo trailerInfo) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }

        String id = resourceKey + source.toLowerCase();

        TrailerMetric metric = metricMap.get(id);
        // A record still open for the same id is posted before being replaced, so its data is not
        // lost; finishAndPostEvent also removes it from the map.
        if (metric != null) {
            finishAndPostEvent(id);
        }

        metric = new TrailerMetric();
        metric.resourceKey = resourceKey;
        metric.source = source;
        metric.mac = ConfigToolUtils.getDid();
        metric.wifiMac = HardwareManager.getInstance().getDeviceInfo().getWifiMac();
        metric.brand = HardwareManager.getInstance().getDeviceInfo().getProductBrand();
        metric.model = HardwareManager.getInstance().getDeviceInfo().getProductModel();
        metric.device = HardwareManager.getInstance().getDeviceInfo().getProductDevice();
        metric.hardware = HardwareManager.getInstance().getDeviceInfo().getHardware();
        metric.cpuHardware = HardwareManager.getInstance().getDeviceInfo().getCpuHardware();
        metric.systemVersion = HardwareManager.getInstance().getDeviceInfo().getAndroidVersion();
        metric.fingerprint = HardwareManager.getInstance().getDeviceInfo().getBuildFingerprint();

        metric.vodChannel = "mfc-mobile";
        metric.flavorPlatform = "mfc";
        metric.sdk = HardwareManager.getInstance().getDeviceInfo().getSdk();
        metric.appVersionName = AppUtils.getVersion();
        metric.appVersion = AppUtils.getVersionCode();
        metric.region = GeoIPManager.getInstance().getCountryCode();
        metric.appType = AppUtils.getReleaseType();
        if (null != trailerInfo) {
            metric.ttid = trailerInfo.getTtid();
            metric.season = trailerInfo.getSeason();
            metric.episode = trailerInfo.getEpisode();
            metric.videoName = trailerInfo.getVideoName();
            metric.videType = trailerInfo.getVideType();
        }
        metricMap.put(id, metric);
    }

    /**
     * Switches tracking from one trailer to the next. The old record, if present, takes its video
     * details from lastVideoInfo (only when that is non-null) and is posted, then onInit starts
     * the new record. An empty old key or source skips the posting step but still starts the new
     * record.
     */
    public void setSourceAndKey(String oldResourceKey, String oldSource, String newResourceKey, String newSource, TrailerInfo lastVideoInfo, TrailerInfo newVideoInfo) {
        if (!TextUtils.isEmpty(oldResourceKey) && !TextUtils.isEmpty(oldSource)) {
            String oldId = oldResourceKey + oldSource.toLowerCase();

            TrailerMetric oldMetric = metricMap.get(oldId);
            if (oldMetric != null && lastVideoInfo != null) {
                oldMetric.ttid = lastVideoInfo.getTtid();
                oldMetric.season = lastVideoInfo.getSeason();
                oldMetric.episode = lastVideoInfo.getEpisode();
                oldMetric.videoName = lastVideoInfo.getVideoName();
                oldMetric.videType = lastVideoInfo.getVideType();
            }

            if (oldMetric != null) {
                finishAndPostEvent(oldId);
            }
        }

        onInit(newResourceKey, newSource, newVideoInfo);
    }

    /**
     * Stores URL-resolution results without posting; they reach the report only if a finishing
     * call later arrives for the same id.
     */
    public void parseComplete(String resourceKey, String source, int obtainUrlMethod, long totalTimeParseYoutube,
                              long totalTimeAutonomousGateway, String realUrl) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }

        String id = resourceKey + source.toLowerCase();

        TrailerMetric metric = metricMap.get(id);
        if (metric == null) {
            Logger.d(TAG, "parseFinish: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }

        metric.obtainUrlMethod = obtainUrlMethod;
        metric.totalTimeParseYoutube = totalTimeParseYoutube;
        metric.totalTimeAutonomousGateway = totalTimeAutonomousGateway;
        metric.realUrl = realUrl;
    }

    /**
     * Finishes the record. A positive startGetUrlTime takes precedence, otherwise a positive
     * immediatePlayTime is used, otherwise the duration is 0. Both are subtracted from
     * System.currentTimeMillis; for example, now 10,500 and startGetUrlTime 10,000 give 500.
     */
    public void onPrepare(String resourceKey, String source, boolean isPrepare, long startGetUrlTime, long immediatePlayTime) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }

        String id = resourceKey + source.toLowerCase();

        TrailerMetric metric = metricMap.get(id);
        if (metric == null) {
            Logger.d(TAG, "onPrepare: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }

        metric.isPrepare = isPrepare;

        long totalTimeStartPlay = 0;
        if (startGetUrlTime > 0) {
            totalTimeStartPlay = System.currentTimeMillis() - startGetUrlTime;
        } else if (immediatePlayTime > 0) {
            totalTimeStartPlay = System.currentTimeMillis() - immediatePlayTime;
        }

        metric.totalTimeStartPlay = totalTimeStartPlay;

        // Posting here removes the record, so an onError or onCodec that arrives after prepare for
        // this id finds nothing.
        finishAndPostEvent(id);
    }

    public void onCodec(String resourceKey, String source, String codecName) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }

        String id = resourceKey + source.toLowerCase();

        TrailerMetric metric = metricMap.get(id);
        if (metric == null) {
            Logger.d(TAG, "onCodec: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }

        metric.codecName = codecName;
    }

    public void onPlayerType(String resourceKey, String source, String playerType) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }
        String id = resourceKey + source.toLowerCase();
        TrailerMetric metric = metricMap.get(id);
        if (metric == null) {
            Logger.d(TAG, "onPlayerType: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }
        metric.playerType = playerType;
    }

    /**
     * Records the error code and posts immediately, so a failed start is reported even without
     * onPrepare.
     */
    public void onError(String resourceKey, String source, int error) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }

        String id = resourceKey + source.toLowerCase();

        TrailerMetric metric = metricMap.get(id);
        if (metric == null) {
            Logger.d(TAG, "onError: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }

        metric.error = error;
        finishAndPostEvent(id);
    }

    /**
     * Forces posting of whatever the record holds so far, which covers a record that neither
     * prepared nor failed.
     */
    public void onMetricReport(String resourceKey, String source) {
        if (TextUtils.isEmpty(resourceKey) || TextUtils.isEmpty(source)) {
            return;
        }
        String id = resourceKey + source.toLowerCase();

        TrailerMetric metric = metricMap.get(id);
        if (metric == null) {
            Logger.d(TAG, "onDestroy: Not found metric by resourceKey[%s] and source[%s]", resourceKey, source);
            return;
        }
        finishAndPostEvent(id);
    }

    private void finishAndPostEvent(String id) {
        try {
            // The record is removed before the maps are built, so it is posted at most once; if
            // building or posting throws, the failure is logged and the record is gone.
            TrailerMetric metric = metricMap.remove(id);
            if (metric == null) return;

            String name = "mfc_app_trailer_play_perf";

            // Tags carry device and app identity as strings, with numbers converted via + "";
            // LinkedHashMap keeps the keys in insertion order.
            Map<String, String> tags = new LinkedHashMap<>();
            tags.put("mac", metric.mac);
            tags.put("region", metric.region);
            tags.put("wifiMac", metric.wifiMac);
            tags.put("sdk", metric.sdk + "");
            tags.put("systemVersion", metric.systemVersion);
            tags.put("appVersion", metric.appVersion + "");
            tags.put("appVersionName", metric.appVersionName);
            tags.put("appType", metric.appType);
            tags.put("vodChannel", metric.vodChannel);
            tags.put("flavorPlatform", metric.flavorPlatform);
            tags.put("brand", metric.brand);
            tags.put("model", metric.model);
            tags.put("device", metric.device);
            tags.put("hardware", metric.hardware);
            tags.put("cpuHardware", metric.cpuHardware);
            tags.put("fingerprint", metric.fingerprint);

            // Fields carry the per-play values in their own types, including the -1 and false
            // defaults when nothing set them.
            Map<String, Object> fields = new LinkedHashMap<>();
            fields.put("ttid", metric.ttid);
            fields.put("season", metric.season);
            fields.put("episode", metric.episode);
            fields.put("videoName", metric.videoName);
            fields.put("videType", metric.videType);
            fields.put("realUrl", metric.realUrl);
            fields.put("resourceKey", metric.resourceKey);
            fields.put("source", metric.source);
            fields.put("obtainUrlMethod", metric.obtainUrlMethod);
            fields.put("totalTimeParseYoutube", metric.totalTimeParseYoutube);
            fields.put("totalTimeAutonomousGateway", metric.totalTimeAutonomousGateway);
            fields.put("isPrepare", metric.isPrepare);
            fields.put("totalTimeStartPlay", metric.totalTimeStartPlay);
            fields.put("error", metric.error);
            fields.put("codecName", metric.codecName);
            fields.put("playerType", metric.playerType);

            MetricAgentManager.postEvents(name, tags, fields);
        } catch (Exception e) {
            Logger.e(TAG, "report trailer metric failed!!!");
            e.printStackTrace();
        }
    }
}
