/*
 * Wraps a measurement name, string tags and value fields into one point and posts it as a "perf"
 * report through ReportSender.
 */
package com.cv.media.lib.metric.devmetric;

import com.cv.media.lib.metric.ReportSender;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricAgentManager {

    public static void postEvents(String measurement, Map<String, String> tags, Map<String, Object> fields) {
        Map<String, Object> point = new LinkedHashMap<>();
        point.put("measurement", measurement);
        point.put("tags", tags);
        point.put("fields", fields);
        ReportSender.send("perf", point);
    }
}
