/*
 * Measures page time: start stamps the wall clock, and end reports the elapsed milliseconds once
 * and then resets.
 */
package com.cv.mobile.m.play.metric;

import com.cv.media.lib.common_utils.callback.ICallBack;

public class PageBrowseTimeCount {
    private long startTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void end(ICallBack<Long> callback) {
        // While startTime is 0, before any start or after an end, end does nothing.
        if (startTime > 0) {
            callback.call(System.currentTimeMillis() - startTime);
            startTime = 0;
        }
    }
}
