/*
 * Singleton that posts metric records, each holding a MetricKey, a name and a MetricData, as
 * "metric" reports through ReportSender.
 */
package com.cv.media.lib.metric.manager;

import com.cv.media.lib.metric.ReportSender;
import com.cv.media.lib.metric.data.MetricData;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricManager {
    private static final MetricManager INSTANCE = new MetricManager();

    public enum MetricKey {
        PM
    }

    public static MetricManager getInstance() {
        return INSTANCE;
    }

    public void put(MetricKey key, String name, MetricData data) {
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("key", key);
        record.put("name", name);
        // Gson writes the MetricData's private map, so the values appear nested under that
        // object's own "data" field.
        record.put("data", data);
        ReportSender.send("metric", record);
    }
}
