/*
 * Wraps a VideoDetailResponder so one SLA measurement spans a video-detail request. Building the
 * wrapper fires the start event. The first response of any kind fires an end event, success for
 * either the single or the multi form and error otherwise, and is then forwarded to the wrapped
 * responder. The three join-point descriptions are built once in the static block. Each tracking
 * method turns one of them into a JoinPoint and hands it to the GlobalAOPPoints aspect. A second
 * response on the same wrapper fires a second end event.
 */
package com.cv.mobile.m.play.sla;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.tracking.GlobalAOPPoints;
import com.cv.media.c.tracking.SLA_MetaBrowse;
import com.cv.media.c.tracking.events.TrackingEvent_SLA;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SLA_MetaBrowse_VideoDetailResponder implements VideoDetailResponder {
    private static final JoinPoint.StaticPart startJoinPoint;
    private static final JoinPoint.StaticPart successJoinPoint;
    private static final JoinPoint.StaticPart errorJoinPoint;

    static {
        // The static block runs before any constructor call, so the static parts exist when
        // tracking_start first reads them.
        Factory factory = new Factory("SLA_MetaBrowse_VideoDetailResponder.java", SLA_MetaBrowse_VideoDetailResponder.class);
        startJoinPoint = joinPoint(factory, "tracking_start");
        successJoinPoint = joinPoint(factory, "tracking_success");
        errorJoinPoint = joinPoint(factory, "tracking_error");
    }

    private final VideoDetailResponder responder;

    /**
     * Creating the wrapper starts the clock, so build it when the request is sent and not ahead of
     * time.
     */
    public SLA_MetaBrowse_VideoDetailResponder(VideoDetailResponder responder) {
        this.responder = responder;
        tracking_start();
    }

    @Override
    public void onResponseSingle(VideoMeta detailMeta) {
        // Tracking runs before delegating, so the end event is recorded even if the wrapped
        // responder throws.
        tracking_success();
        responder.onResponseSingle(detailMeta);
    }

    @Override
    public void onResponseMulti(VideoMeta detailMeta) {
        tracking_success();
        responder.onResponseMulti(detailMeta);
    }

    @Override
    public void onResponseError(Throwable t, String errMsg) {
        tracking_error();
        responder.onResponseError(t, errMsg);
    }

    @TrackingEvent_SLA(sla = SLA_MetaBrowse.class, event = "event_start")
    private static void tracking_start() {
        // The this and target arguments are null because the tracking methods are static.
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(Factory.makeJP(startJoinPoint, null, null));
    }

    @TrackingEvent_SLA(sla = SLA_MetaBrowse.class, event = "event_end", reason = "video detail success")
    private static void tracking_success() {
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(Factory.makeJP(successJoinPoint, null, null));
    }

    @TrackingEvent_SLA(sla = SLA_MetaBrowse.class, event = "event_end", reason = "video detail error")
    private static void tracking_error() {
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(Factory.makeJP(errorJoinPoint, null, null));
    }

    /**
     * Builds a method-execution static part that describes a void method of this class with the
     * given name.
     */
    private static JoinPoint.StaticPart joinPoint(Factory factory, String method) {
        return factory.makeSJP("method-execution", factory.makeMethodSig("a", method,
                "com.cv.mobile.m.play.sla.SLA_MetaBrowse_VideoDetailResponder", "", "", "", "void"), 0);
    }
}
