/*
 * The single instance builds every path under one folder, and getBasePath creates that folder on
 * each call, so callers need no setup. getFileLogCmd runs a command and writes its output to a log
 * file named after the command's first word. getDeviceMessageFile writes a text summary of the
 * device and app. getZipFilePath names the archive in the same folder.
 */
package com.cv.mobile.m.play.utils;

import android.os.Build;

import com.cv.media.c.server.ConfigToolUtils;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.common_utils.utils.AppUtils;
import com.cv.media.lib.common_utils.utils.storage.FileUtils;
import com.cv.media.lib.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

// Collects the files of a play-feedback report under the app's files/feedback/ folder.
public class CmdUtils {
    private static final String TAG = CmdUtils.class.getSimpleName();
    private static final CmdUtils INSTANCE = new CmdUtils();

    public static CmdUtils getInstance() {
        return INSTANCE;
    }

    public String getBasePath() {
        File dir = new File(ContextProvider.getContext().getFilesDir(), "feedback");
        // The mkdirs result is ignored, so an existing folder is fine, and a failure shows up only
        // when a file is written.
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public String getZipFilePath() {
        return getBasePath() + "feedback.zip";
    }

    // Runs the command for at most executeTime seconds and keeps what it printed; no file where it cannot run.
    public File getFileLogCmd(String command, int executeTime) throws InterruptedException {
        // The command is split on single spaces with no quoting: "logcat -d" gives [logcat, -d]
        // and the file logcat.log.
        String[] args = command.split(" ");
        File out = new File(getBasePath() + args[0] + ".log");
        Process process;
        try {
            // stderr is merged into the same file, and each run overwrites the previous log of
            // that command.
            process = new ProcessBuilder(args).redirectErrorStream(true).redirectOutput(out).start();
        } catch (IOException e) {
            Logger.w(TAG, "%s: %s", command, e.getMessage());
            // The file is deleted so that a failed start leaves no stale log behind.
            out.delete();
            return null;
        }
        try {
            // waitFor returns on exit or on timeout; an interrupt propagates, but the finally
            // block still destroys the process.
            process.waitFor(executeTime, TimeUnit.SECONDS);
        } finally {
            process.destroy();
        }
        // After a timeout the file is still returned, holding whatever was printed up to then.
        return out;
    }

    public File getDeviceMessageFile() {
        File file = new File(getBasePath() + "device.txt");
        try {
            // The file holds one key=value line each for brand, model, SDK level, app version with
            // version code, and did.
            FileUtils.stringToFile(file, "brand=" + Build.BRAND + "\nmodel=" + Build.MODEL + "\nsdk=" + Build.VERSION.SDK_INT
                    + "\napp=" + AppUtils.getVersion() + " (" + AppUtils.getVersionCode() + ")\ndid=" + ConfigToolUtils.getDid() + "\n");
            return file;
        } catch (IOException e) {
            Logger.w(TAG, "device file: %s", e.getMessage());
            return null;
        }
    }
}
