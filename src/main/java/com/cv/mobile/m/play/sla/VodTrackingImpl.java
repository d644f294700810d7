/*
 * Reports play-session SLA events by building AspectJ join points by hand and passing each one to
 * the GlobalAOPPoints aspect singleton. A static initializer creates one static join-point part
 * for each reporting method, and each part describes that public static no-argument method. Each
 * reporting method wraps its part in a join point with no this or target and passes it on. The
 * method's TrackingEvent_SLA annotation carries the event name and, for event_end, a reason. A
 * VodTrackingListener held by each instance turns proxy and engine callbacks, including engine
 * event strings and MediaPlayType values, into calls to these static methods.
 */
package com.cv.mobile.m.play.sla;

import android.text.TextUtils;

import com.cv.media.c.proxy.proxy.mptproxy.VodTrackingListener;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.c.tracking.GlobalAOPPoints;
import com.cv.media.c.tracking.SLA_PlayMedia;
import com.cv.media.c.tracking.events.TrackingEvent_SLA;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Instances differ only in their listener. All join-point state lives in static fields, so every
 * instance reports through the same static parts.
 */
public class VodTrackingImpl {
    private static final String TAG = VodTrackingImpl.class.getSimpleName();


    /**
     * One listener per instance, created with the instance. Each callback forwards to one static
     * reporting method, dispatches on its argument, or reports nothing. No callback keeps state,
     * so a repeated callback reports a repeated event.
     */
    private  VodTrackingListener    vodTrackingListener = new VodTrackingListener() {
                // Reports nothing. The VOD channel start is reported through
                // onTracking_startVodChannel.
                @Override
                public void onTracking_startChannel() {
                }

                // Engine events arrive as strings, and the part before the first "=" is the event
                // name; anything after it is ignored here. Example:
                // "event_play_request_play_index_file_end=x" splits into
                // ["event_play_request_play_index_file_end", "x"], the first segment equals the
                // fourth branch's name, and tracking_requestPlayIndexFileEnd runs.
                @Override
                public void onTracking_getEventFromEngine(String eventName) {
                    // Null and empty names are skipped before split is reached, so they report
                    // nothing.
                    if (!TextUtils.isEmpty(eventName)) {
                        String[]   eventSegment  = eventName.split("=");
                        // Matching uses exact, case-sensitive equals, so a name ending in _end
                        // never triggers its start counterpart and branch order does not matter. A
                        // name matching no branch is dropped without reporting.
                        if ("event_play_fetch_play_stream_url_for_new".equals(eventSegment[0])) {
                            // Among the listener's callbacks, only this string route reaches the
                            // fetch-URL start and end events.
                            tracking_fetchPlayStreamUrlForNew();
                        } else if ("event_play_fetch_play_stream_url_for_new_end".equals(eventSegment[0])) {
                            tracking_fetchPlayStreamUrlForNewEnd();
                        } else if ("event_play_request_play_index_file".equals(eventSegment[0])) {
                            // The index-file start and end can also arrive through
                            // onTracking_requestPlayIndexFile and
                            // onTracking_requestPlayIndexFileEnd. Each arrival reports again,
                            // because nothing here filters duplicates.
                            tracking_requestPlayIndexFile();
                        } else if ("event_play_request_play_index_file_end".equals(eventSegment[0])) {
                            tracking_requestPlayIndexFileEnd();
                        } else if ("event_play_request_first_data_for_player".equals(eventSegment[0])){
                            // The first-data, push-start and m3u8 names also have dedicated
                            // callbacks below that call the same static methods.
                            tracking_requestFirstData();
                        } else if ("event_play_start_push_data_to_player".equals(eventSegment[0])){
                            tracking_startPushDataToPlayer();
                        } else if ("event_play_request_m3u8_for_player".equals(eventSegment[0])) {
                            tracking_requestM3U8();
                        } else if ("event_play_push_m3u8_end_for_player".equals(eventSegment[0])) {
                            tracking_pushM3U8End();
                        }
                    }
                }

                // Maps a play type to one of four play-mode events. Any type other than the four
                // compared here reports nothing.
                @Override
                public void onTracking_playType(MediaPlayType playType) {
                    // A null play type reports nothing and avoids calling name() on null.
                    if (playType == null) return;

                    // Compares constant names case-insensitively rather than comparing the
                    // constants. equalsIgnoreCase needs the whole name to match, so MPT_CDN fails
                    // this MPT branch and matches only the second one.
                    if (MediaPlayType.MPT.name().equalsIgnoreCase(playType.name())) {
                        tracking_onPlayModeForMpt();
                    } else if (MediaPlayType.MPT_CDN.name().equalsIgnoreCase(playType.name())) {
                        tracking_onPlayModeForMptCdn();
                    } else if (MediaPlayType.MPQ.name().equalsIgnoreCase(playType.name())) {
                        tracking_onPlayModeForMpq();
                    } else if (MediaPlayType.MPQ_CDN.name().equalsIgnoreCase(playType.name())) {
                        tracking_onPlayModeForMpqCdn();
                    }
                }

                @Override
                public void onTracking_setParamForEngine() {
                    // Reports event_play_set_param_for_engine. This callback is its only route
                    // from the listener.
                    tracking_setParamForEngine();
                }

                @Override
                public void onTracking_requestVodInfoToPlay() {
                    // Reports event_play_request_vod_info_to_play_for_engine.
                    tracking_requestVodInfoToPlay();
                }

                @Override
                public void onTracking_requestPlayIndexFile() {
                    // Direct route to the index-file start event; the engine-string route reports
                    // the same event.
                    tracking_requestPlayIndexFile();
                }

                @Override
                public void onTracking_requestPlayIndexFileEnd() {
                    // Direct route to the index-file end event, which the engine string can also
                    // report.
                    tracking_requestPlayIndexFileEnd();
                }

                @Override
                public void onTracking_getEventFrontInfoToPlay() {
                    // Reports event_front_info_to_play.
                    tracking_getEventFrontInfoToPlay();
                }

                @Override
                public void onTracking_startVodChannel() {
                    // Reports event_play_start_vod_channel_for_engine.
                    tracking_startVodChannel();
                }

                // Accepted without reporting any SLA event.
                @Override
                public void onTracking_setChannelState() {

                }

                @Override
                public void onTracking_initEngineProxyBuffer() {
                    // Reports event_play_init_engine_proxy_buffer.
                    tracking_initEngineProxyBuffer();
                }

                // This callback and the data-request callbacks that follow it are accepted without
                // reporting any SLA event.
                @Override
                public void onTracking_requestPlayIndexFileForMptCDN() {

                }

                @Override
                public void onTracking_requestDataByBlockName() {

                }

                @Override
                public void onTracking_requestData() {

                }

                @Override
                public void onTracking_requestLocalData() {

                }

                @Override
                public void onTracking_requestDownloadData() {

                }

                @Override
                public void onTracking_requestM3U8() {
                    // Same event as the engine string event_play_request_m3u8_for_player.
                    tracking_requestM3U8();
                }

                @Override
                public void onTracking_pushM3U8End() {
                    // Same event as the engine string event_play_push_m3u8_end_for_player.
                    tracking_pushM3U8End();
                }

                @Override
                public void onTracking_requestFirstData() {
                    // Same event as the engine string event_play_request_first_data_for_player.
                    tracking_requestFirstData();
                }

                @Override
                public void onTracking_setVideoUrlToPlayer() {
                    // This callback is the only route from the listener to the set-video-URL
                    // event.
                    tracking_setVideoUrlToPlayer();
                }

                // Accepted without reporting.
                @Override
                public void onTracking_getFirstBlockDataFromEngine() {

                }

                @Override
                public void onTracking_startPushDataToPlayer() {
                    // Same event as the engine string event_play_start_push_data_to_player.
                    tracking_startPushDataToPlayer();
                }

                @Override
                public void onTracking_startPlaybackEnd() {
                    // Success is reported before the closing event_end, so the handler receives
                    // the success step first and the end with reason "start playback success"
                    // second.
                    tracking_startPlaybackSuccess();
                    tracking_startPlaybackEnd();
                }

                // Accepted without reporting, like onTracking_noExistParam below.
                @Override
                public void onTracking_invalidParam() {
                }

                @Override
                public void onTracking_noExistParam() {
                }
            };

    /**
     * Returns the instance's single listener, so every call on the same VodTrackingImpl yields the
     * same object.
     */
    public VodTrackingListener getVodTrackingListener() {
        return vodTrackingListener;
    }

    static {
        // Runs once at class initialization, before any static reporting method or new instance
        // can run, so the static parts are set before makeJP reads them. The static part fields
        // declared after this block have no initializers. Giving one an initializer such as = null
        // would overwrite it after initJoinPoints, because static initializers run in textual
        // order.
        initJoinPoints();
    }

    /**
     * Prepare play
     */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_start_prepare_play")
    public static void tracking_startPreparePlay() {
        // Wraps the prebuilt static part in a join point. This and target are null because the
        // method is static. The join point carries only this method's signature, so in this code
        // the event name appears only in the annotation above.
        JoinPoint point = Factory.makeJP(startPreparePlayJoinPoint, null, null);
        // aspectOf returns the aspect's singleton, and every reporting method in this class passes
        // its join point to the same whenSlaEventTrigger entry.
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    /**
     * Assigned in initJoinPoints and not changed afterwards in this code. The same holds for every
     * JoinPoint.StaticPart field below.
     */
    private static JoinPoint.StaticPart startPreparePlayJoinPoint;

    /**
     * start proxy for play
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_start_proxy_for_play")
    public static void tracking_startProxyForPlay() {
        // Reports event_play_start_proxy_for_play. Like every reporting method here it takes no
        // arguments, so each call builds an equivalent join point and only the timing of calls
        // differs.
        JoinPoint point = Factory.makeJP(startProxyForPlayJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart startProxyForPlayJoinPoint;

    /**
     * fetch play url for new
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_fetch_play_stream_url_for_new")
    public static void tracking_fetchPlayStreamUrlForNew() {
        // Reached from the listener only when an engine event string's first segment is exactly
        // event_play_fetch_play_stream_url_for_new.
        JoinPoint point = Factory.makeJP(fetchPlayStreamUrlForNewJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart fetchPlayStreamUrlForNewJoinPoint;

    /**
     * End counterpart of tracking_fetchPlayStreamUrlForNew. Its event name is the start name plus
     * _end, and only the engine-string route in the listener reaches it.
     */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_fetch_play_stream_url_for_new_end")
    public static void tracking_fetchPlayStreamUrlForNewEnd() {
        JoinPoint point = Factory.makeJP(fetchPlayStreamUrlForNewEndJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart fetchPlayStreamUrlForNewEndJoinPoint;

    /**
     * start proxy for trailer
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_start_trailer_proxy_service")
    public static void tracking_startTrailerProxyService() {
        // Reports the trailer proxy start. Its static part is built late in initJoinPoints, which
        // works because every field only needs to be set before its method runs.
        JoinPoint point = Factory.makeJP(startTrailerProxyServiceJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart startTrailerProxyServiceJoinPoint;


    /**
     * start proxy for prpd
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_start_prpd_proxy_service")
    public static void tracking_startPrpdProxyService() {
        // Reports event_play_start_prpd_proxy_service. No listener callback routes here, so
        // callers invoke it directly.
        JoinPoint point = Factory.makeJP(startPrpdProxyServiceJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart startPrpdProxyServiceJoinPoint;

    /**
     * preload start
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_preload_start")
    public static void tracking_preloadStart() {
        // Start of the preload pair. tracking_preloadEnd reports the step event for completion,
        // and tracking_preloadFailed reports event_end with a preload-failed reason.
        JoinPoint point = Factory.makeJP(preloadStartJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart preloadStartJoinPoint;

    /**
     * preload end
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_preload_end")
    public static void tracking_preloadEnd() {
        // Reports event_play_preload_end. This is a step event rather than event_end, so its
        // annotation carries no reason.
        JoinPoint point = Factory.makeJP(preloadEndJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart preloadEndJoinPoint;

    /**
     * on Play Mode for Mpq
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_mode_for_mpq")
    public static void tracking_onPlayModeForMpq() {
        // Called by onTracking_playType when the type's name equals MPQ, ignoring case.
        JoinPoint point = Factory.makeJP(onPlayModeForMpqJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart onPlayModeForMpqJoinPoint;

    /**
     * on Play Mode for Mpq Cdn
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_mode_for_mpq_cdn")
    public static void tracking_onPlayModeForMpqCdn() {
        // MPQ_CDN branch of onTracking_playType.
        JoinPoint point = Factory.makeJP(onPlayModeForMpqCdnJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart onPlayModeForMpqCdnJoinPoint;

    /**
     * on Play Mode for MPT
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_mode_for_mpt")
    public static void tracking_onPlayModeForMpt() {
        // MPT branch of onTracking_playType. The four play-mode methods differ only in the event
        // suffix named in their annotations.
        JoinPoint point = Factory.makeJP(onPlayModeForMptJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart onPlayModeForMptJoinPoint;

    /**
     * on Play Mode for MPT CDN
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_mode_for_mpt_cdn")
    public static void tracking_onPlayModeForMptCdn() {
        // MPT_CDN branch of onTracking_playType.
        JoinPoint point = Factory.makeJP(onPlayModeForMptCdnJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart onPlayModeForMptCdnJoinPoint;

    /**
     * set param for engine
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_set_param_for_engine")
    public static void tracking_setParamForEngine() {
        // Forwarded from onTracking_setParamForEngine.
        JoinPoint point = Factory.makeJP(setParamForEngineJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart setParamForEngineJoinPoint;

    /**
     * get vod info for play
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_request_vod_info_to_play_for_engine")
    public static void tracking_requestVodInfoToPlay() {
        // Forwarded from onTracking_requestVodInfoToPlay.
        JoinPoint point = Factory.makeJP(requestVodInfoToPlayJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  requestVodInfoToPlayJoinPoint;

    /**
     * get vod index file
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_request_play_index_file")
    public static void tracking_requestPlayIndexFile() {
        // Two listener routes reach this method: the dedicated callback and the engine string with
        // the same event name. An engine step reported both ways therefore yields two events.
        JoinPoint point = Factory.makeJP(requestPlayIndexFileJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart requestPlayIndexFileJoinPoint;

    /**
     * End counterpart of tracking_requestPlayIndexFile. Both the callback and the engine string
     * can also reach it.
     */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_request_play_index_file_end")
    public static void tracking_requestPlayIndexFileEnd() {
        JoinPoint point = Factory.makeJP(requestPlayIndexFileEndJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart requestPlayIndexFileEndJoinPoint;


    /**
     * get event front info
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_front_info_to_play")
    public static void tracking_getEventFrontInfoToPlay() {
        // Apart from event_start and event_end, this is the only event name here without the
        // event_play_ prefix.
        JoinPoint point = Factory.makeJP(getEventFrontInfoToPlayJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart getEventFrontInfoToPlayJoinPoint;

    /**
     * start vod channel
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_start_vod_channel_for_engine")
    public static void tracking_startVodChannel() {
        // Forwarded from onTracking_startVodChannel.
        JoinPoint point = Factory.makeJP(startVodChannelJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart startVodChannelJoinPoint;

    /** init engine proxy buffer
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_init_engine_proxy_buffer")
    public static void tracking_initEngineProxyBuffer() {
        // Forwarded from onTracking_initEngineProxyBuffer.
        JoinPoint point = Factory.makeJP(initEngineProxyBufferJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart initEngineProxyBufferJoinPoint;

    /**
     * get m3u8 for player
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_request_m3u8_for_player")
    public static void tracking_requestM3U8() {
        // Reached from onTracking_requestM3U8 or from the engine event string
        // event_play_request_m3u8_for_player.
        JoinPoint point = Factory.makeJP(requestM3U8JoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart requestM3U8JoinPoint;

    /**
     * push m3u8 end for player
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_push_m3u8_end_for_player")
    public static void tracking_pushM3U8End() {
        // End of the m3u8 step. It is reached from onTracking_pushM3U8End or from the engine
        // string event_play_push_m3u8_end_for_player.
        JoinPoint point = Factory.makeJP(pushM3U8EndJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart pushM3U8EndJoinPoint;

    /**
     * request first data for player
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_request_first_data_for_player")
    public static void tracking_requestFirstData() {
        // Reached from onTracking_requestFirstData or from the engine string
        // event_play_request_first_data_for_player.
        JoinPoint point = Factory.makeJP(requestFirstDataJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart requestFirstDataJoinPoint;

    /**
     * set video url to player
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_set_video_url_to_player")
    public static void tracking_setVideoUrlToPlayer() {
        // Reached from the listener only through onTracking_setVideoUrlToPlayer.
        JoinPoint point = Factory.makeJP(setVideoUrlToPlayerJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  setVideoUrlToPlayerJoinPoint;

    /**
     * start push data to player
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_start_push_data_to_player")
    public static void tracking_startPushDataToPlayer() {
        // Reached from onTracking_startPushDataToPlayer or from the engine string
        // event_play_start_push_data_to_player.
        JoinPoint point = Factory.makeJP(startPushDataToPlayerJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart startPushDataToPlayerJoinPoint;

    /**
     * tracking no exist url for player
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "play url no exist")
    public static void tracking_noExistPlayUrl() {
        // First of the event_end reporters. They all share the event name event_end and differ
        // only by the reason string in their annotations, so each end path must call its own
        // method to be told apart.
        JoinPoint point = Factory.makeJP(noExistPlayUrlJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart noExistPlayUrlJoinPoint;

    /**
     * tracking unknown play mode for player
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "unknown play mode")
    public static void tracking_unknownPlayMode() {
        // Reports event_end with reason "unknown play mode".
        JoinPoint point = Factory.makeJP(unknownPlayModeJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart unknownPlayModeJoinPoint;

    /**
     * tracking no request play url for player
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "not get the video play url")
    public static void tracking_noRequestPlayUrl() {
        // Reports event_end when no video play URL was obtained. This reason differs from the
        // missing-URL reason of tracking_noExistPlayUrl.
        JoinPoint point = Factory.makeJP(noRequestPlayUrlJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart noRequestPlayUrlJoinPoint;

    /**
     * tracking unsupported protocol for player
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "unsupported protocol")
    public static void tracking_unsupportedProtocol() {
        // Reports event_end with reason "unsupported protocol".
        JoinPoint point = Factory.makeJP(unsupportedProtocolJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart unsupportedProtocolJoinPoint;

    /**
     * tracking unsupported site for player
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "unsupported site")
    public static void tracking_unsupportedSite() {
        // Reports event_end with reason "unsupported site".
        JoinPoint point = Factory.makeJP(unsupportedSiteJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart unsupportedSiteJoinPoint;

    /**
     * tracking no trailer url
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "request trailer url error")
    public static void tracking_startPlaybackEnd_noTrailerUrl() {
        // Despite the startPlaybackEnd prefix in its name, this method reports event_end with a
        // trailer-URL error reason. It is unrelated to the listener's onTracking_startPlaybackEnd.
        JoinPoint point = Factory.makeJP(startPlaybackEndNoTrailerUrlJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart startPlaybackEndNoTrailerUrlJoinPoint;

    /**
     * tracking parse play url error
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "parse pornHub play url error")
    public static void tracking_parsePornHubError() {
        // Reports event_end for a failed play-URL parse. The reason text comes only from the
        // annotation above.
        JoinPoint point = Factory.makeJP(parsePornHubErrorJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart parsePornHubErrorJoinPoint;

    /**
     * tracking no available play source
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "no available playsource")
    public static void tracking_noAvailablePlaysource() {
        // Reports event_end when no play source is available. The trailer variant below uses a
        // separate reason.
        JoinPoint point = Factory.makeJP(noAvailablePlaysourceJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  noAvailablePlaysourceJoinPoint;

    /**
     * tracking preload failed
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "preload failed")
    public static void tracking_preloadFailed() {
        // Failure end of the preload pair started by tracking_preloadStart.
        JoinPoint point = Factory.makeJP(preloadFailedJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart preloadFailedJoinPoint;


    /**
     * tracking no trailer available play source
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "no trailer available playsource")
    public static void tracking_noTrailerAvailablePlaysource() {
        // Reports event_end when no trailer play source is available.
        JoinPoint point = Factory.makeJP(noTrailerAvailablePlaysourceJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  noTrailerAvailablePlaysourceJoinPoint;

    /**
     * tracking invalid pm param
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "invalid pm param")
    public static void tracking_invalidParam() {
        // Reports event_end with reason "invalid pm param".
        JoinPoint point = Factory.makeJP(invalidParamJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  invalidParamJoinPoint;

    /**
     * tracking no exist pm param
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "no exist pm param")
    public static void tracking_noExistParam() {
        // Reports event_end with reason "no exist pm param".
        JoinPoint point = Factory.makeJP(noExistParamJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart noExistParamJoinPoint;

    /**
     * tracking player error
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "player error")
    public static void tracking_playerError() {
        // Reports event_end with reason "player error".
        JoinPoint point = Factory.makeJP(playerErrorJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  playerErrorJoinPoint;

    /**
     * tracking press back to exit
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "press back to exit")
    public static void tracking_pressBackToExit() {
        // Reports an end caused by the user pressing back. Its reason separates it from failure
        // reasons such as "player error".
        JoinPoint point = Factory.makeJP(pressBackToExitJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  pressBackToExitJoinPoint;

    /**
     * tracking start proxy service error
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "start proxy service error")
    public static void tracking_startProxyServiceError() {
        // Reports event_end with reason "start proxy service error".
        JoinPoint point = Factory.makeJP(startProxyServiceErrorJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  startProxyServiceErrorJoinPoint;

    /**
     * tracking start playback success
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_play_start_playback_success")
    public static void tracking_startPlaybackSuccess() {
        // Step event called by onTracking_startPlaybackEnd just before tracking_startPlaybackEnd.
        // It is not itself an event_end.
        JoinPoint point = Factory.makeJP(startPlaybackSuccessJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  startPlaybackSuccessJoinPoint;

    /**
     * tracking playback end after start playback success
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "start playback success")
    public static void tracking_startPlaybackEnd() {
        // Reports event_end with reason "start playback success". In the listener it always
        // follows tracking_startPlaybackSuccess.
        JoinPoint point = Factory.makeJP(startPlaybackEndJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  startPlaybackEndJoinPoint;

    /**
     * Reports event_start, the only method here with that event name. The event_end methods report
     * the other boundary of a session.
     */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_start")
    public static void startPlay_SLA() {
        JoinPoint point = Factory.makeJP(startPlaySlaJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart startPlaySlaJoinPoint;

    /**
     * tracking playback end cause switch resource
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "switch resources")
    public static void tracking_switchResource() {
        // Reports event_end when playback ends because the resource is switched.
        JoinPoint point = Factory.makeJP(switchResourceJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  switchResourceJoinPoint;

    /**
     * tracking playback end cause play completion
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "play completion")
    public static void tracking_playCompletion() {
        // Reports event_end when playback reaches completion.
        JoinPoint point = Factory.makeJP(playCompletionJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  playCompletionJoinPoint;

    /**
     * tracking playback end cause manual next episode
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "manual next episode")
    public static void tracking_playNextEpisode() {
        // Reports event_end when the next episode is chosen manually.
        JoinPoint point = Factory.makeJP(playNextEpisodeJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart playNextEpisodeJoinPoint;

    /**
     * tracking stream state error
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "error stream")
    public static void tracking_errorStream() {
        // Reports event_end with reason "error stream".
        JoinPoint point = Factory.makeJP(errorStreamJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  errorStreamJoinPoint;

    /**
     * tracking unconnected state
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "Not connected")
    public static void tracking_notConnected() {
        // Reports event_end with reason "Not connected". Reason strings keep the capitalisation
        // written in each annotation.
        JoinPoint point = Factory.makeJP(notConnectedJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  notConnectedJoinPoint;

    /**
     * tracking play forbidden state
     * */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "Is forbidden play")
    public static void tracking_forbidden() {
        // Reports event_end when play is forbidden.
        JoinPoint point = Factory.makeJP(forbiddenJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  forbiddenJoinPoint;

    /**
     * Reports event_end with reason "No Cloud Source".
     */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "No Cloud Source")
    public static void tracking_noCloudSource() {
        JoinPoint point = Factory.makeJP(noCloudSourceJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  noCloudSourceJoinPoint;

    /**
     * Reports event_end when querying the cloud source throws. This is separate from the no-source
     * case above.
     */
    @TrackingEvent_SLA(sla = SLA_PlayMedia.class, event = "event_end", reason = "query cloud source exception")
    public static void tracking_queryCloudSourceException() {
        JoinPoint point = Factory.makeJP(queryCloudSourceExceptionJoinPoint, null, null);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(point);
    }

    private static JoinPoint.StaticPart  queryCloudSourceExceptionJoinPoint;

    /**
     * Builds one static part for each reporting method from a single Factory bound to this class.
     * makeMethodSig takes modifiers, name, declaring type, parameter types, parameter names,
     * exception types and return type. The three empty strings fit methods that take no arguments
     * and declare no exceptions. Method names are plain strings here, so renaming a reporting
     * method means editing its string too, or the signature names a method that no longer exists.
     */
    private static void initJoinPoints() {
        // The file name and class given to this Factory become the source context of every static
        // part it makes.
        Factory factory = new Factory("VodTrackingImpl.java", VodTrackingImpl.class);
        // The modifiers string "9" equals Modifier.PUBLIC (1) plus Modifier.STATIC (8), matching
        // the public static declarations. The trailing integer is stored as the part's source
        // location and is not read anywhere in this class.
        startPreparePlayJoinPoint   = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_startPreparePlay", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 196);
        startProxyForPlayJoinPoint  = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_startProxyForPlay", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 201);
        onPlayModeForMptJoinPoint   = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_onPlayModeForMpt", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 256);
        onPlayModeForMptCdnJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_onPlayModeForMptCdn", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 261);

        // Assignments are grouped loosely, not in declaration order. Only completeness matters,
        // because each field is read only when its method runs after class initialization.
        setParamForEngineJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_setParamForEngine", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 267);
        requestVodInfoToPlayJoinPoint  = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_requestVodInfoToPlay", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 272);
        requestPlayIndexFileJoinPoint  = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_requestPlayIndexFile", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 278);
        requestPlayIndexFileEndJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_requestPlayIndexFileEnd", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 283);
        getEventFrontInfoToPlayJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_getEventFrontInfoToPlay", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 288);
        startVodChannelJoinPoint         = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_startVodChannel", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 293);
        initEngineProxyBufferJoinPoint   = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_initEngineProxyBuffer", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 303);

        requestM3U8JoinPoint             = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_requestM3U8", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 333);

        // The fetch-URL start and end parts are set at separate points in this list. A field left
        // out here would stay null and pass null to makeJP.
        fetchPlayStreamUrlForNewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_fetchPlayStreamUrlForNew", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 206);

        pushM3U8EndJoinPoint    = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_pushM3U8End", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 338);
        requestFirstDataJoinPoint    = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_requestFirstData", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 343);
        setVideoUrlToPlayerJoinPoint    = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_setVideoUrlToPlayer", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 348);
        startPushDataToPlayerJoinPoint   = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_startPushDataToPlayer", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 358);
        // From here the list sets the event_end reporters, with a few step events mixed in.
        noExistPlayUrlJoinPoint   = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_noExistPlayUrl", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 364);
        unknownPlayModeJoinPoint   = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_unknownPlayMode", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 369);

        noRequestPlayUrlJoinPoint    = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_noRequestPlayUrl", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 374);
        unsupportedProtocolJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_unsupportedProtocol", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 379);
        unsupportedSiteJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_unsupportedSite", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 384);
        startPlaybackEndNoTrailerUrlJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_startPlaybackEnd_noTrailerUrl", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 389);
        fetchPlayStreamUrlForNewEndJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_fetchPlayStreamUrlForNewEnd", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 211);
        parsePornHubErrorJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_parsePornHubError", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 394);

        // Play-source and preload-failure parts follow. Each still uses the method-execution kind,
        // though these report ends rather than steps.
        noAvailablePlaysourceJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_noAvailablePlaysource", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 399);
        preloadFailedJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_preloadFailed", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 404);
        noTrailerAvailablePlaysourceJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_noTrailerAvailablePlaysource", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 409);
        invalidParamJoinPoint  = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_invalidParam", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 414);
        noExistParamJoinPoint  = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_noExistParam", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 419);
        playerErrorJoinPoint   = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_playerError", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 425);
        pressBackToExitJoinPoint   = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_pressBackToExit", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 430);

        startProxyServiceErrorJoinPoint         = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_startProxyServiceError", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 435);
        // The success step and its paired end are set close together, matching the order in which
        // onTracking_startPlaybackEnd calls them.
        startPlaybackSuccessJoinPoint         = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_startPlaybackSuccess", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 440);
        startTrailerProxyServiceJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_startTrailerProxyService", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 221);
        startPlaybackEndJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_startPlaybackEnd", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 445);
        // Uses the name startPlay_SLA, the only reporting method without the tracking_ prefix.
        startPlaySlaJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "startPlay_SLA", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 451);
        switchResourceJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_switchResource", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 456);
        playCompletionJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_playCompletion", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 461);
        playNextEpisodeJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_playNextEpisode", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 466);
        errorStreamJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_errorStream", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 471);
        notConnectedJoinPoint    = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_notConnected", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 476);
        forbiddenJoinPoint       = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_forbidden", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 481);

        // Cloud-source end parts.
        noCloudSourceJoinPoint       = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_noCloudSource", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 486);
        queryCloudSourceExceptionJoinPoint       = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_queryCloudSourceException", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 491);

        // The prpd proxy and preload parts are set near the end of the list.
        startPrpdProxyServiceJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_startPrpdProxyService", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 226);
        preloadStartJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_preloadStart", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 231);
        preloadEndJoinPoint     = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_preloadEnd", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 236);
        onPlayModeForMpqJoinPoint   = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_onPlayModeForMpq", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 246);

        // Last assignment. Once it runs, every StaticPart field declared in this class holds a
        // part.
        onPlayModeForMpqCdnJoinPoint   = factory.makeSJP("method-execution",
                factory.makeMethodSig("9", "tracking_onPlayModeForMpqCdn", "com.cv.mobile.m.play.sla.VodTrackingImpl", "", "", "", "void"), 251);
    }
}
