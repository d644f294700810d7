/*
 * ISettingsService backed by CommonPreference. Each getter reads its key on every call with no
 * caching, so values written elsewhere show up at once. init has nothing to prepare.
 */
package com.cv.media.c.settings;

import android.content.Context;

import com.cv.media.c.interfaces.service.settings.ISettingsService;
import com.cv.media.lib.storage.mmkv.CommonPreference;

import java.util.Locale;

public class SettingsService implements ISettingsService {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getCdn() {
        return CommonPreference.getInstance().getString("settings_cdn", "");
    }

    @Override
    public int getDefaultPlayer() {
        // Returns -1 when no default player has been saved.
        return CommonPreference.getInstance().getInt("settings_default_player", -1);
    }

    @Override
    public boolean cacheMobileTraffic() {
        return CommonPreference.getInstance().getBoolean("settings_cache_mobile_traffic", false);
    }

    @Override
    public boolean playMobileTraffic() {
        // Unlike caching, playing over mobile traffic is allowed unless it is turned off.
        return CommonPreference.getInstance().getBoolean("settings_play_mobile_traffic", true);
    }

    @Override
    public String getAudioLangString(boolean displayName) {
        // Falls back to the system language code. With displayName the code is shown as an English
        // name, so "fr" gives "French".
        String lang = CommonPreference.getInstance().getString("settings_audio_lang", Locale.getDefault().getLanguage());
        return displayName ? new Locale(lang).getDisplayLanguage(Locale.ENGLISH) : lang;
    }

    @Override
    public String getVideoResolution() {
        return CommonPreference.getInstance().getString("settings_video_resolution", "1080P");
    }
}
