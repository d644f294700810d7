/*
 * Resolves storage locations: a "crash" path under the internal files directory, which is not
 * created here, and the app's external files directory.
 */
package com.cv.media.lib.common_utils.utils.storage;

import android.content.Context;

import java.io.File;

public class DirectoryUtils {

    public static String getCrashLogDir(Context context) {
        return new File(context.getFilesDir(), "crash").getPath();
    }

    /**
     * Android returns null here when shared storage is unavailable.
     */
    public static File getPublicDir(Context context) {
        return context.getExternalFilesDir(null);
    }
}
