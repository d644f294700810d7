/*
 * Static helpers that forward tracking events to the MfcTracking service, looked up from
 * TrackingService on every call. Most pass their arguments straight through. track_0401 reduces
 * the detail meta to an id string and a title, and track_0501 derives a start-up time from
 * StartUpPlayInfo before forwarding.
 */
package com.cv.mobile.m.play.metric;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.tracking.MfcTracking;
import com.cv.media.lib.tracker.TrackingService;

public class TrackingManager {

    /**
     * No instance is cached here, so each event does a fresh lookup.
     */
    private static MfcTracking tracking() {
        return TrackingService.get(MfcTracking.class);
    }

    public static void track_0401(VideoMeta detailMeta, String pageName, long pageCode, long duration) {
        // A null detailMeta sends null for both id and title instead of throwing; otherwise the id
        // is turned into text, so 42 becomes "42".
        tracking().track_0401(detailMeta == null ? null : detailMeta.getMetaId() + "", pageName, pageCode,
                detailMeta == null ? null : detailMeta.getTitle(), duration);
    }

    public static void track_0501(VideoMeta detailMeta, VideoMeta currentMeta, CloudPlaySource cloudDo,
                                  StartUpPlayInfo info, String actionDetail, String audioLang, boolean isTrailer,
                                  boolean isMovie, String endType) {
        // Preparation at 5200 after a first click at 4000 gives 1200, and while prepared is false
        // the value is -1; info must be non-null.
        long startUpTime = info.isPrepared() ? info.getPreparedTime() - info.getFirstClickPlayTime() : -1;
        tracking().track_0501(detailMeta, currentMeta, cloudDo, info.getPlayEntryType(), startUpTime,
                info.getActualPlaybackDuration(), info.getPlayAbortedProgress(), info.getReasonForFailure(),
                actionDetail, audioLang, isTrailer, isMovie, endType);
    }

    public static void track_0502(VideoMeta detailMeta, VideoMeta currentMeta, CloudPlaySource cloudDo, String audioLang) {
        tracking().track_0502(detailMeta, currentMeta, cloudDo, audioLang);
    }

    public static void track_0504(VideoMeta detailMeta, VideoMeta currentMeta, String controlType, String item, String value) {
        tracking().track_0504(detailMeta, currentMeta, controlType, item, value);
    }

    public static void track_0506(VideoMeta detailMeta, VideoMeta currentMeta, String controlType) {
        tracking().track_0506(detailMeta, currentMeta, controlType);
    }

    public static void track_0601(VideoMeta detailMeta) {
        // detailMeta goes through here without the null check that track_0401 makes, so null
        // handling is left to MfcTracking.
        tracking().track_0601(detailMeta);
    }

    public static void track_0605(VideoMeta detailMeta, VideoMeta currentMeta, MfcTracking.OfflineActionType actionType) {
        tracking().track_0605(detailMeta, currentMeta, actionType);
    }

    public static void track_0606(VideoMeta detailMeta, VideoMeta currentMeta) {
        tracking().track_0606(detailMeta, currentMeta);
    }

    public static void track_0608(String contentType, String contentId, int isCopyLink, String shareTo) {
        tracking().track_0608(contentType, contentId, isCopyLink, shareTo);
    }

    public static void track_0903(String noticeId, MfcTracking.AdType adType, String adId, String adName,
                                  String pageName, MfcTracking.ActionType actionType) {
        tracking().track_0903(noticeId, adType, adId, adName, pageName, actionType);
    }

    public static void track_1301(String contentType, String contentId, String element, String targetType, String targetId) {
        tracking().track_1301(contentType, contentId, element, targetType, targetId);
    }
}
