/*
 * Single shared access point for reading and writing settings in one private preferences file
 * named common_preference, opened through the global context on each call. Writes use apply, so
 * they return before the disk write finishes, while later reads in the same process already see
 * the new value. The server base URL falls back to a string resource when nothing has been stored
 * under its key.
 */
package com.cv.media.lib.storage.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import com.cv.media.aar.R;
import com.cv.media.lib.common_utils.provider.ContextProvider;

public class CommonPreference {

    public static final String KEY_SERVER_BASE_URL = "server_base_url";
    private static final CommonPreference INSTANCE = new CommonPreference();

    public static CommonPreference getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public String getServerBaseUrl() {
        // The resource default applies only when the key was never written; any stored value, even
        // an empty one, wins.
        return getString(KEY_SERVER_BASE_URL, ContextProvider.getContext().getString(R.string.server_base_url));
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private SharedPreferences prefs() {
        // Looked up on every call rather than cached, so ContextProvider must be initialised
        // before the first read or write.
        return ContextProvider.getContext().getSharedPreferences("common_preference", Context.MODE_PRIVATE);
    }
}
