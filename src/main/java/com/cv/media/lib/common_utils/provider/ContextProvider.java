/*
 * Static holder for the Application object, set by init and read anywhere afterwards.
 */
package com.cv.media.lib.common_utils.provider;

import android.app.Application;
import android.content.Context;

public class ContextProvider {

    private static volatile Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Returns the Application itself; both getters return null until init has run.
     */
    public static Context getContext() {
        return sApplication;
    }
}
