/*
 * One callback carrying an info code, a session id, two long values and a message.
 */
package com.cv.media.c.proxy.proxy.proxycommon;

public interface OnProxyInfoListener {
    void onProxyInfo(int info, int sessionId, long what, long extra, String message);
}
