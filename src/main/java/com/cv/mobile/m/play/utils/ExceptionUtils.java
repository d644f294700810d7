/*
 * Picks the text to show for a failure.
 */
package com.cv.mobile.m.play.utils;

import android.content.Context;
import android.text.TextUtils;

import com.cv.media.aar.R;
import com.cv.media.c.cloud.exception.CloudException;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.exception.ServerException;

public final class ExceptionUtils {
    private ExceptionUtils() {
    }

    // The server's or the cloud's own message; the connection error for everything else.
    public static String getErrorMessage(Throwable t, Context context) {
        // && binds tighter than ||, so a CloudException always qualifies, while a ServerException
        // qualifies only when its status code is not CLIENT_ERROR.
        boolean told = t instanceof CloudException || t instanceof ServerException
                && !ServerRequest.CLIENT_ERROR.equals(((ServerException) t).getStatus().getCode());
        // A qualifying error with an empty message still falls back to the connection error
        // string.
        return told && !TextUtils.isEmpty(t.getMessage()) ? t.getMessage() : context.getString(R.string.toast_connect_error);
    }
}
