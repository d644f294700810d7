package com.cv.mobile.m.play.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Named playback and proxy statistics (preload percent and the like), updated from proxy threads.
public class StatInfoManager {
    private final Map<String, Object> items = new ConcurrentHashMap<>();

    public void updateItem(String name, Object value) {
        items.put(name, value);
    }
}
