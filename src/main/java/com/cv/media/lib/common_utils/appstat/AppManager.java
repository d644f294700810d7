/*
 * Tracks whether the app has any started activity by counting onActivityStarted against
 * onActivityStopped callbacks. isAppForeground reports foreground while that count is positive.
 */
package com.cv.media.lib.common_utils.appstat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class AppManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Shared instance; init must run on it before isAppForeground means anything.
     */
    public static final AppManager INSTANCE = new AppManager();

    private volatile int startedActivities;

    /**
     * Resets the count and registers for callbacks. Activities started before this call are not
     * counted, and each further call registers again, so every start and stop would be counted
     * once more.
     */
    public void init(Application application) {
        startedActivities = 0;
        application.registerActivityLifecycleCallbacks(this);
    }

    public AppManager getApp() {
        return this;
    }

    /**
     * Example: A starts (1), B starts (2), A stops (1) and the app is still foreground; B stops
     * (0) and it is background.
     */
    public boolean isAppForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
