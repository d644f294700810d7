/*
 * Process start-up that initialises the global context holder, app-state tracking, ARouter
 * navigation and the app config manager in that order, then calls startWakaMobile and starts the
 * time and GeoIP syncs.
 */
package com.cv.mobile;

import android.app.Application;

import com.cv.media.c.config.appconfig.AppConfigManager;
import com.cv.media.lib.common_utils.appstat.AppManager;
import com.cv.media.lib.common_utils.ntp.TrueTime;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.geoip.manager.GeoIPManager;
import com.alibaba.android.arouter.launcher.ARouter;

public class VodApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because other helpers here, such as the preferences and toast utilities, get
        // their context from ContextProvider.
        ContextProvider.init(this);
        AppManager.INSTANCE.init(this);
        ARouter.init(this);
        AppConfigManager.init(this);
        AppConfigManager.getInstance().startWakaMobile();
        TrueTime.getInstance().sync();
        GeoIPManager.getInstance().sync();
    }
}
