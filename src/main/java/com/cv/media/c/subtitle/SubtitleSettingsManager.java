/*
 * Eager singleton over CommonPreference for the subtitle language, the on/off switch and the font
 * size and colour indices, plus an in-memory list of configured languages. SubtitlesManager reads
 * these values on each load and tick, so changes take effect without rebinding a Sub.
 */
package com.cv.media.c.subtitle;

import com.cv.media.lib.storage.mmkv.CommonPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubtitleSettingsManager {
    private static final SubtitleSettingsManager INSTANCE = new SubtitleSettingsManager();
    private static final String KEY_LANG = "subtitle_lang";
    private static final String KEY_ON = "subtitle_on";
    private static final String KEY_SIZE = "subtitle_font_size";
    private static final String KEY_COLOR = "subtitle_font_color";

    /**
     * The setter replaces the list as a whole. The field is volatile so readers on other threads
     * see the newest list.
     */
    private volatile List<String> configSubLangList = new ArrayList<>();

    public static SubtitleSettingsManager getInstance() {
        return INSTANCE;
    }

    public void setConfigSubLangList(List<String> configSubLangList) {
        this.configSubLangList = configSubLangList;
    }

    public String getSubtitleLangString(boolean configDefault) {
        String lang = CommonPreference.getInstance().getString(KEY_LANG, Locale.getDefault().getLanguage());
        // Read once into a local, so the checks and get(0) all use one list even if it is replaced
        // meanwhile.
        List<String> langs = configSubLangList;
        // With configDefault, a saved language missing from a non-empty config list yields the
        // list's first entry. Saved "de" with list [en, fr] gives "en". Saved "fr" stays "fr". An
        // empty list keeps "de".
        return configDefault && !langs.isEmpty() && !langs.contains(lang) ? langs.get(0) : lang;
    }

    public void setSubtitleLang(String lang) {
        CommonPreference.getInstance().putString(KEY_LANG, lang);
    }

    public boolean isSubtitleOn() {
        // Subtitles are on, and font size and colour are index 1, until set otherwise.
        return CommonPreference.getInstance().getBoolean(KEY_ON, true);
    }

    public void setSubtitleOn(boolean on) {
        CommonPreference.getInstance().putBoolean(KEY_ON, on);
    }

    public int getFontSize() {
        return CommonPreference.getInstance().getInt(KEY_SIZE, 1);
    }

    public void setFontSize(int sizeIndex) {
        CommonPreference.getInstance().putInt(KEY_SIZE, sizeIndex);
    }

    public int getFontColor() {
        return CommonPreference.getInstance().getInt(KEY_COLOR, 1);
    }

    public void setFontColor(int colorIndex) {
        CommonPreference.getInstance().putInt(KEY_COLOR, colorIndex);
    }
}
