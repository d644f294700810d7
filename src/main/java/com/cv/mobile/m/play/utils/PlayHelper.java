package com.cv.mobile.m.play.utils;

import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.interfaces.service.settings.ISettingsService;
import com.cv.media.c.meta.model.SeasonMeta;
import com.cv.media.c.proxy.proxy.proxycommon.DecorateServerInputStreamFactory;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.google.gson.JsonObject;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class PlayHelper {
    private static final String OTHER = "OTHER";

    private PlayHelper() {
    }

    // The source a cached item was downloaded from, as far as the cache record tells it.
    public static CloudPlaySource getPlaySourceByDownloadInfo(DownloadInfo info) {
        // Gson maps these properties by name onto CloudPlaySource, so they must match its field
        // names. Fields not set here keep their defaults.
        JsonObject json = new JsonObject();
        json.addProperty("resId", info.getId());
        json.addProperty("resKey", info.getDecodeKey());
        json.addProperty("resName", info.getTitle());
        json.addProperty("resLength", info.getFileSize());
        return GsonUtil.getGson().fromJson(json, CloudPlaySource.class);
    }

    public static List<SeasonMeta> toLocalSeasonDOs(List<SeasonMeta> seasons, boolean reverse) {
        return DetailUtils.toLocalSeasonDOs(seasons, reverse);
    }

    // The order languages are tried for auto-play: the audio language set in Settings first, then the server's
    // order, and sources without a language ("OTHER") last.
    public static List<String> getLanguageList(Set<String> languageKeys) {
        String preferred = ARouter.getInstance().navigation(ISettingsService.class).getAudioLangString(true);
        List<String> list = new ArrayList<>();
        for (String key : languageKeys) {
            // Matched ignoring case. add(0) puts each match in front, so if two keys match, the
            // later one leads.
            if (key.equalsIgnoreCase(preferred)) {
                list.add(0, key);
            } else if (!OTHER.equals(key)) {
                list.add(key);
            }
        }
        // Appended once, wherever it sat in the set. The check above is case-sensitive, so "other"
        // keeps its set position. With the set iterating {French, OTHER, English} and English
        // preferred, the result is [English, French, OTHER].
        if (languageKeys.contains(OTHER)) {
            list.add(OTHER);
        }
        return list;
    }

    /**
     * Builds a new factory on every call, so nothing is shared between callers.
     */
    public static DecorateServerInputStreamFactory getAliJAQDecorateInputStreamFactory() {
        return new DecorateServerInputStreamFactory();
    }
}
