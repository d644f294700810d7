/*
 * Sends a Runnable to RxJava's shared IO scheduler or posts it to the main looper. Neither call
 * waits for it to run.
 */
package com.cv.media.c.common.utils;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.schedulers.Schedulers;

public class ThreadUtils {

    public static void runOnIOThread(Runnable r) {
        Schedulers.io().scheduleDirect(r);
    }

    public static void runOnUiThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
