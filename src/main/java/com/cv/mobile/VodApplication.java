package com.cv.mobile;

import android.app.Application;

import com.cv.media.lib.common_utils.appstat.AppManager;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.vod.android.arouter.launcher.ARouter;

public class VodApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ContextProvider.init(this);
        AppManager.INSTANCE.init(this);
        ARouter.init(this);
    }
}
