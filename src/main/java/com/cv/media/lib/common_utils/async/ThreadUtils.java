/*
 * Runs submitted tasks on a shared cached thread pool, which reuses idle threads and adds new ones
 * as needed, so tasks may run concurrently and in any order.
 */
package com.cv.media.lib.common_utils.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "ThreadUtils");
        // Daemon threads do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
