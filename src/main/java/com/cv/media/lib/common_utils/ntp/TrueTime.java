/*
 * Estimates the server clock. sync asks the server's "time" endpoint on a background thread and
 * stores the difference from the local clock. now and currentTimeMillis add that difference to
 * System.currentTimeMillis.
 */
package com.cv.media.lib.common_utils.ntp;

import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.google.gson.JsonParser;

import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TrueTime {
    private static final String TAG = TrueTime.class.getSimpleName();
    private static final TrueTime INSTANCE = new TrueTime();

    /**
     * Server time minus local time, in milliseconds. It stays 0 until a sync succeeds, and a
     * failed sync keeps the previous value.
     */
    private volatile long offset;

    public static TrueTime getInstance() {
        return INSTANCE;
    }

    public void sync() {
        ThreadUtils.execute(() -> {
            Request request = new Request.Builder().url(CommonPreference.getInstance().getServerBaseUrl() + "time").build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                long time = JsonParser.parseString(response.body().string()).getAsJsonObject().get("time").getAsLong();
                // Assumes the server stamped its reply halfway through the round trip. Example:
                // sent at 1000 and received at 1200 with server time 5100 gives a midpoint of 1100
                // and an offset of 4000.
                offset = time - (response.sentRequestAtMillis() + response.receivedResponseAtMillis()) / 2;
            } catch (Exception e) {
                Logger.e(TAG, "time sync failed: %s", e);
            }
        });
    }

    public Date now() {
        return new Date(currentTimeMillis());
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + offset;
    }
}
