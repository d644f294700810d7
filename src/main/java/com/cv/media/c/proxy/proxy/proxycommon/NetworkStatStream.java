/*
 * Wraps a stream to count the bytes read and report them through OnStreamInfoListener. Each
 * instance takes an id from a shared counter, and reports STAT_OPEN when built and STAT_CLOSE when
 * closed. Every read adds to a process-wide total and to a one-second window shared by all
 * instances. Once a second has passed, the read that crosses it reports STAT_SPEED in bytes per
 * second. init resets both the total and the window for a session id; shutdown clears the total
 * only when the id matches.
 */
package com.cv.media.c.proxy.proxy.proxycommon;

import com.cv.media.c.common.listener.OnStreamInfoListener;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class NetworkStatStream extends FilterInputStream {
    private static final int STAT_SPEED = 703;
    private static final int STAT_OPEN = 902;
    private static final int STAT_CLOSE = 903;
    private static final AtomicInteger sIds = new AtomicInteger();
    private static final AtomicLong sTotalBytes = new AtomicLong();
    /**
     * volatile so that shutdown sees the id set by init from another thread; 0 means there is no
     * session.
     */
    private static volatile int sSessionId;
    /**
     * The window fields are guarded by the class lock, which both preloadBegin and count use.
     */
    private static long sWindowStart = System.nanoTime();
    private static long sWindowBytes;

    private final int mId = sIds.incrementAndGet();
    private final OnStreamInfoListener mListener;

    NetworkStatStream(InputStream in, OnStreamInfoListener listener) {
        super(in);
        mListener = listener;
        info(STAT_OPEN, mId);
    }

    public static void init(int sessionId) {
        sSessionId = sessionId;
        sTotalBytes.set(0);
        preloadBegin();
    }

    public static void shutdown(int sessionId) {
        if (sSessionId == sessionId) {
            sSessionId = 0;
            sTotalBytes.set(0);
        }
    }

    public static synchronized void preloadBegin() {
        sWindowStart = System.nanoTime();
        sWindowBytes = 0;
    }

    public static long getTotalBytesReceivedAll() {
        return sTotalBytes.get();
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            count(1);
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        // End of stream (-1) and zero-length reads add nothing.
        if (n > 0) {
            count(n);
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        super.close();
        info(STAT_CLOSE, mId);
    }

    private void count(int n) {
        sTotalBytes.addAndGet(n);
        long speed = -1;
        synchronized (NetworkStatStream.class) {
            sWindowBytes += n;
            long elapsed = System.nanoTime() - sWindowStart;
            if (elapsed >= 1_000_000_000L) {
                // Multiplying before dividing keeps precision: 3,000,000 bytes over 1.5e9 ns gives
                // 2,000,000 bytes per second.
                speed = sWindowBytes * 1_000_000_000L / elapsed;
                sWindowStart += elapsed;
                sWindowBytes = 0;
            }
        }
        if (speed >= 0) {
            info(STAT_SPEED, (int) speed);
        }
    }

    private void info(int what, int extra) {
        if (mListener != null) {
            mListener.onStreamInfo(what, extra, null);
        }
    }
}
