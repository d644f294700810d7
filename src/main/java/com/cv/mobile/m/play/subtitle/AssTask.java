/*
 * Loads ASS subtitle data and renders frames on a single worker thread, so the tasks run in the
 * order they were submitted. Rendering is skipped until an initAss task has run and set the view.
 * After destory, later calls are ignored.
 */
package com.cv.mobile.m.play.subtitle;

import com.cv.media.lib.ass.AssView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AssTask {
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Written on the worker thread; volatile so every later task sees it.
     */
    private volatile AssView assView;

    public void initAss(AssView view, byte[] subData) {
        if (!worker.isShutdown()) {
            worker.execute(() -> {
                view.setScript(subData);
                assView = view;
            });
        }
    }

    public void updateAssTimeStamp(long currentTime) {
        if (!worker.isShutdown()) {
            worker.execute(() -> {
                if (assView != null) {
                    assView.render(currentTime);
                }
            });
        }
    }

    public void destory() {
        // Interrupts any running task and drops queued ones; the isShutdown checks then reject new
        // work.
        worker.shutdownNow();
    }
}
