// Stands in for the native streaming engine (com.stream.prt JNI): its version, and channels whose download speed is measured from the bytes the proxy relays.
package com.stream.prt.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JniApiImpl {
    private static final JniApiImpl INSTANCE = new JniApiImpl();
    private final AtomicInteger mIds = new AtomicInteger();
    private final Map<Integer, long[]> mChannels = new ConcurrentHashMap<>();

    public static JniApiImpl getInstance() {
        return INSTANCE;
    }

    public String getVersion() {
        return "prt-stand-in-1.0";
    }

    public int startChannel() {
        int id = mIds.incrementAndGet();
        mChannels.put(id, new long[]{0, System.nanoTime()});
        return id;
    }

    public void stopChannel(int channelId) {
        mChannels.remove(channelId);
    }

    public void onData(int channelId, int bytes) {
        long[] channel = mChannels.get(channelId);
        if (channel != null) {
            synchronized (channel) {
                channel[0] += bytes;
            }
        }
    }

    // bytes per second since the previous call; -1 for an unknown channel
    public int getDownSpeed(int channelId) {
        long[] channel = mChannels.get(channelId);
        if (channel == null) {
            return -1;
        }
        synchronized (channel) {
            long now = System.nanoTime();
            int speed = (int) (channel[0] * 1_000_000_000L / Math.max(1, now - channel[1]));
            channel[0] = 0;
            channel[1] = now;
            return speed;
        }
    }
}
