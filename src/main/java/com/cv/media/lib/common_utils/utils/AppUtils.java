/*
 * Reads this app's own build facts: version code, version name, and debug or release. They come
 * from the package manager and application info of the context held by ContextProvider, which must
 * be initialized first.
 */
package com.cv.media.lib.common_utils.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cv.media.lib.common_utils.provider.ContextProvider;

public class AppUtils {

    public static int getVersionCode() {
        return packageInfo().versionCode;
    }

    public static String getVersion() {
        return packageInfo().versionName;
    }

    /**
     * Decided by the FLAG_DEBUGGABLE bit in the installed application's flags.
     */
    public static String getReleaseType() {
        boolean debuggable = (ContextProvider.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggable ? "debug" : "release";
    }

    /**
     * NameNotFoundException is rethrown as an unchecked IllegalStateException, so callers need no
     * try block.
     */
    private static PackageInfo packageInfo() {
        Context context = ContextProvider.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
