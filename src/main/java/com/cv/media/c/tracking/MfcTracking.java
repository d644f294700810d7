/*
 * Tracking calls for user actions, one method per numbered event code. The shown implementation
 * posts each call as a "tracking" report, taking video fields from the VideoMeta arguments and the
 * remaining arguments as named values.
 */
package com.cv.media.c.tracking;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.CloudPlaySource;

public interface MfcTracking {
    /**
     * Enum arguments are reported by constant name, e.g. ActionType.Click is sent as "Click".
     */
    enum AdType {
        PlayBanner
    }

    enum ActionType {
        Click
    }

    enum OfflineActionType {
        Add, Remove
    }

    /**
     * duration is primitive, while pageCode is boxed and may be null.
     */
    void track_0401(String contentId, String pageName, Long pageCode, String contentName, long duration);

    /**
     * detailMeta supplies the reported video id, original id and title; currentMeta supplies the
     * current id, season and episode. Either may be null in the shown implementation.
     */
    void track_0501(VideoMeta detailMeta, VideoMeta currentMeta, CloudPlaySource cloudDo, String entryType,
                    long startUpTime, long playDuration, String abortedProgress, int reason, String actionDetail,
                    String audioLang, boolean isTrailer, boolean isMovie, String endType);

    void track_0502(VideoMeta detailMeta, VideoMeta currentMeta, CloudPlaySource cloudDo, String audioLang);

    void track_0504(VideoMeta detailMeta, VideoMeta currentMeta, String controlType, String item, String value);

    void track_0506(VideoMeta detailMeta, VideoMeta currentMeta, String controlType);

    void track_0601(VideoMeta detailMeta);

    void track_0605(VideoMeta detailMeta, VideoMeta currentMeta, OfflineActionType actionType);

    void track_0606(VideoMeta detailMeta, VideoMeta currentMeta);

    void track_0608(String contentType, String contentId, int isCopyLink, String shareTo);

    void track_0903(String noticeId, AdType adType, String adId, String adName, String pageName, ActionType actionType);

    void track_1301(String contentType, String contentId, String element, String targetType, String targetId);
}
