/*
 * Thin wrapper over android.util.Log that formats messages printf-style and falls back to plain
 * text when formatting fails.
 */
package com.cv.media.lib.log;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public class Logger {

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    /**
     * Without args the message is not formatted, so a literal "%" is kept and a null message
     * prints as "null". A mismatched pattern falls back to the raw text, e.g. ("x %d", "a") gives
     * "x %d [a]".
     */
    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg + " " + Arrays.toString(args);
        }
    }
}
