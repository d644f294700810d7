package com.cv.media.c.subtitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SubtitleSettingsManager {
    private static final SubtitleSettingsManager INSTANCE = new SubtitleSettingsManager();

    private volatile List<String> configSubLangList = new ArrayList<>();

    public static SubtitleSettingsManager getInstance() {
        return INSTANCE;
    }

    public void setConfigSubLangList(List<String> configSubLangList) {
        this.configSubLangList = configSubLangList;
    }

    public String getSubtitleLangString(boolean configDefault) {
        String lang = Locale.getDefault().getLanguage();
        List<String> langs = configSubLangList;
        return configDefault && !langs.isEmpty() && !langs.contains(lang) ? langs.get(0) : lang;
    }
}
