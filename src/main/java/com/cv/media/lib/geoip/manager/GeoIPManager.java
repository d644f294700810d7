/*
 * Looks up the device's country from the server's "geoip" endpoint on a background thread and
 * caches the code for getCountryCode.
 */
package com.cv.media.lib.geoip.manager;

import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.google.gson.JsonParser;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GeoIPManager {
    private static final String TAG = GeoIPManager.class.getSimpleName();
    private static final GeoIPManager INSTANCE = new GeoIPManager();

    /**
     * null until a lookup succeeds, and a failed lookup keeps the previous value. It is volatile,
     * so readers see the value written by the pool thread.
     */
    private volatile String countryCode;

    public static GeoIPManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once and the result arrives later, so a getCountryCode call right after may still
     * see the old value.
     */
    public void sync() {
        ThreadUtils.execute(() -> {
            Request request = new Request.Builder().url(CommonPreference.getInstance().getServerBaseUrl() + "geoip").build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                countryCode = JsonParser.parseString(response.body().string()).getAsJsonObject()
                        .get("countryCode").getAsString();
            } catch (Exception e) {
                Logger.e(TAG, "geoip lookup failed: %s", e);
            }
        });
    }

    public String getCountryCode() {
        return countryCode;
    }
}
