/*
 * Reports a detected aspect ratio with its width and height, or calls onUnstreamable.
 */
package com.cv.media.c.proxy.proxy.proxycommon;

public interface OnDisplayAspectRatioDetectedListener {
    void onDisplayAspectRatio(double ratio, int width, int height);

    void onUnstreamable();
}
