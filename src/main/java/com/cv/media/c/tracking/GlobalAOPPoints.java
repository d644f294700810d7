/*
 * AspectJ advice that turns each execution of a method annotated with TrackingEvent_SLA into an
 * "sla" report. The annotation names a class key and an event, and start times are kept per key.
 * Each report carries the time elapsed since that key's stored start, or -1 when there is none.
 */
package com.cv.media.c.tracking;

import android.os.SystemClock;

import com.cv.media.c.tracking.events.TrackingEvent_SLA;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.metric.ReportSender;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.reflect.MethodSignature;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Aspect
public class GlobalAOPPoints {
    private static final String TAG = GlobalAOPPoints.class.getSimpleName();
    /**
     * The single instance handed to the weaving runtime through aspectOf.
     */
    private static final GlobalAOPPoints INSTANCE = new GlobalAOPPoints();

    /**
     * Start times keyed by the annotation's sla class, in SystemClock.elapsedRealtime
     * milliseconds; a second start for the same key overwrites the first.
     */
    private final Map<Class<?>, Long> startTimes = new ConcurrentHashMap<>();

    public static GlobalAOPPoints aspectOf() {
        return INSTANCE;
    }

    @Before("execution(@com.cv.media.c.tracking.events.TrackingEvent_SLA * *(..))")
    public void whenSlaEventTrigger(JoinPoint point) {
        try {
            TrackingEvent_SLA sla = ((MethodSignature) point.getSignature()).getMethod().getAnnotation(TrackingEvent_SLA.class);
            long now = SystemClock.elapsedRealtime();
            if ("event_start".equals(sla.event())) {
                startTimes.put(sla.sla(), now);
            }
            // An end removes the start, so a later end without a new start reports -1, while other
            // events only read it. Example: start at 1000 ms and end at 1450 ms gives elapsed 450;
            // the start event itself reports 0.
            Long start = "event_end".equals(sla.event()) ? startTimes.remove(sla.sla()) : startTimes.get(sla.sla());
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("sla", sla.sla().getSimpleName());
            event.put("event", sla.event());
            event.put("reason", sla.reason());
            event.put("elapsed", start == null ? -1 : now - start);
            ReportSender.send("sla", event);
        } catch (Exception e) {
            Logger.e(TAG, "sla event failed: %s", e);
        }
    }
}
