/*
 * Receives the outcome of a share dialog: the chosen share type with true, or null with false when
 * cancelled.
 */
package com.cv.mobile.c.ui.dialog.callback;

public interface ShareCallback {
    void shareResult(ShareType type, boolean isSuccessed);
}
