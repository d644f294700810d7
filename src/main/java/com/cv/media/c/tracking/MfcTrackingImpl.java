/*
 * Implements MfcTracking by passing every event through post, which builds one ordered map per
 * call. The map holds the event code, then video fields from up to two VideoMeta objects, then the
 * method's own key/value pairs. ReportSender then sends it under the name "tracking". Maps are
 * serialized with Gson, so enum arguments such as OfflineActionType.Add travel as their names.
 * Methods that concern no video pass null for both metas.
 */
package com.cv.media.c.tracking;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.lib.metric.ReportSender;

import java.util.LinkedHashMap;
import java.util.Map;

public class MfcTrackingImpl implements MfcTracking {

    /**
     * With no video context, the event code and these five named values are the only fields sent.
     */
    @Override
    public void track_0401(String contentId, String pageName, Long pageCode, String contentName, long duration) {
        post("0401", null, null, "contentId", contentId, "pageName", pageName, "pageCode", pageCode,
                "contentName", contentName, "duration", duration);
    }

    /**
     * cloudDo may be null; the resource id is then reported as null instead of throwing.
     */
    @Override
    public void track_0501(VideoMeta detailMeta, VideoMeta currentMeta, CloudPlaySource cloudDo, String entryType,
                           long startUpTime, long playDuration, String abortedProgress, int reason, String actionDetail,
                           String audioLang, boolean isTrailer, boolean isMovie, String endType) {
        post("0501", detailMeta, currentMeta, "resId", cloudDo == null ? null : cloudDo.getResId(),
                "entryType", entryType, "startUpTime", startUpTime, "playDuration", playDuration,
                "abortedProgress", abortedProgress, "reason", reason, "actionDetail", actionDetail,
                "audioLang", audioLang, "isTrailer", isTrailer, "isMovie", isMovie, "endType", endType);
    }

    @Override
    public void track_0502(VideoMeta detailMeta, VideoMeta currentMeta, CloudPlaySource cloudDo, String audioLang) {
        post("0502", detailMeta, currentMeta, "resId", cloudDo == null ? null : cloudDo.getResId(), "audioLang", audioLang);
    }

    @Override
    public void track_0504(VideoMeta detailMeta, VideoMeta currentMeta, String controlType, String item, String value) {
        post("0504", detailMeta, currentMeta, "controlType", controlType, "item", item, "value", value);
    }

    @Override
    public void track_0506(VideoMeta detailMeta, VideoMeta currentMeta, String controlType) {
        post("0506", detailMeta, currentMeta, "controlType", controlType);
    }

    /**
     * Only detail fields are reported; season and episode come only from a currentMeta.
     */
    @Override
    public void track_0601(VideoMeta detailMeta) {
        post("0601", detailMeta, null);
    }

    /**
     * Reported under the key "action", the same key track_0903 uses for its ActionType.
     */
    @Override
    public void track_0605(VideoMeta detailMeta, VideoMeta currentMeta, OfflineActionType actionType) {
        post("0605", detailMeta, currentMeta, "action", actionType);
    }

    @Override
    public void track_0606(VideoMeta detailMeta, VideoMeta currentMeta) {
        post("0606", detailMeta, currentMeta);
    }

    @Override
    public void track_0608(String contentType, String contentId, int isCopyLink, String shareTo) {
        post("0608", null, null, "contentType", contentType, "contentId", contentId, "isCopyLink", isCopyLink,
                "shareTo", shareTo);
    }

    @Override
    public void track_0903(String noticeId, AdType adType, String adId, String adName, String pageName, ActionType actionType) {
        post("0903", null, null, "noticeId", noticeId, "adType", adType, "adId", adId, "adName", adName,
                "pageName", pageName, "action", actionType);
    }

    @Override
    public void track_1301(String contentType, String contentId, String element, String targetType, String targetId) {
        post("1301", null, null, "contentType", contentType, "contentId", contentId, "element", element,
                "targetType", targetType, "targetId", targetId);
    }

    /**
     * pairs must alternate a String key and a value, e.g. ("item", "speed", "value", 2) adds
     * item=speed and value=2. An odd count throws ArrayIndexOutOfBoundsException at the last key,
     * and a non-String key throws ClassCastException, both before anything is sent. Pairs are
     * written last, so a key equal to a base key such as "season" would overwrite it.
     */
    private void post(String code, VideoMeta detailMeta, VideoMeta currentMeta, Object... pairs) {
        // LinkedHashMap keeps insertion order, so the JSON lists the event code first, then the
        // video fields, then the pairs.
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", code);
        if (detailMeta != null) {
            event.put("videoId", detailMeta.getMetaId());
            event.put("ttid", detailMeta.getOriginalId());
            event.put("title", detailMeta.getTitle());
        }
        if (currentMeta != null) {
            event.put("currentId", currentMeta.getMetaId());
            event.put("season", currentMeta.getSeason());
            event.put("episode", currentMeta.getEpisode());
        }
        for (int i = 0; i < pairs.length; i += 2) {
            event.put((String) pairs[i], pairs[i + 1]);
        }
        ReportSender.send("tracking", event);
    }
}
