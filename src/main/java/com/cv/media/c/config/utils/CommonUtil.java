/*
 * Reads a whole asset file as UTF-8 text. Any IOException, such as a missing asset, is logged and
 * turned into a null result, and the stream is closed either way.
 */
package com.cv.media.c.config.utils;

import android.content.Context;

import com.cv.media.lib.log.Logger;

import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class CommonUtil {
    private static final String TAG = CommonUtil.class.getSimpleName();

    public static String getJsonFromAssets(String fileName, Context context) {
        try (BufferedSource in = Okio.buffer(Okio.source(context.getAssets().open(fileName)))) {
            return in.readUtf8();
        } catch (IOException e) {
            Logger.e(TAG, "read asset %s: %s", fileName, e);
            return null;
        }
    }
}
