/*
 * Metric payload with no setters, assembled through Builder by merging maps.
 */
package com.cv.media.lib.metric.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class MetricData {
    private final Map<String, Object> data;

    private MetricData(Map<String, Object> data) {
        this.data = data;
    }

    public static class Builder {
        private final Map<String, Object> data = new LinkedHashMap<>();

        public Builder put(Map<String, Object> values) {
            // For a key that is already present, the later value replaces the earlier one.
            data.putAll(values);
            return this;
        }

        public MetricData build() {
            // Copies the map, so further puts on the builder leave instances already built
            // unchanged.
            return new MetricData(new LinkedHashMap<>(data));
        }
    }
}
