/*
 * Looks up a service by its interface type through ARouter's navigation call.
 */
package com.cv.media.lib.tracker;

import com.alibaba.android.arouter.launcher.ARouter;

public class TrackingService {

    public static <T> T get(Class<T> type) {
        return ARouter.getInstance().navigation(type);
    }
}
