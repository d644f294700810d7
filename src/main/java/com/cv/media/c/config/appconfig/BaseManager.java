/*
 * Each instance starts its own HandlerThread, named after the runtime subclass, and mHandler runs
 * posted work on that thread in order.
 */
package com.cv.media.c.config.appconfig;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class BaseManager {

    protected final Handler mHandler;

    protected BaseManager(Context context) {
        HandlerThread thread = new HandlerThread(getClass().getSimpleName());
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }
}
