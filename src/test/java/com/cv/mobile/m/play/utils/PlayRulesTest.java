/*
 * Checks helper rules in DetailUtils, PlayHelper and MediaPlayTypeUtils using data parsed from
 * JSON with GsonUtil. It covers season ordering, series detection, detail-line formatting with
 * missing data, progress and speed text, and the audio-language order that settings_audio_lang
 * drives.
 */
package com.cv.mobile.m.play.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cv.media.c.meta.model.SeasonMeta;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest {

    @Test
    public void seasonsAreOrderedSeriesAreToldAndTheDetailHelpersTakeMissingData() {
        List<SeasonMeta> seasons = GsonUtil.getGson().fromJson("[{\"season\":2},{\"season\":1},{\"season\":3}]",
                new TypeToken<List<SeasonMeta>>() {
                }.getType());
        // false sorts ascending and true descending. The third assertion shows that neither call
        // reordered the input list, which still reads 2, 1, 3.
        assertEquals("[1, 2, 3]", numbers(DetailUtils.toLocalSeasonDOs(seasons, false)));
        assertEquals("[3, 2, 1]", numbers(PlayHelper.toLocalSeasonDOs(seasons, true)));
        assertEquals("[2, 1, 3]", numbers(seasons));

        VideoMeta series = GsonUtil.getGson().fromJson("{\"metaType\":\"SERIES\",\"releaseDate\":\"2020-01-10\",\"language\":"
                + "\"English\",\"genres\":[{\"name\":\"Sci-Fi\"},{\"name\":\"Mystery\"}],\"akas\":[{\"title\":\"Luzes do Norte\"}]}", VideoMeta.class);
        // isSeries takes either a VideoMeta or a type string. SERIES and EPISODE count; MOVIE, an
        // empty string and null do not.
        assertTrue(DetailUtils.isSeries(series) && DetailUtils.isSeries("EPISODE"));
        assertFalse(DetailUtils.isSeries("MOVIE") || DetailUtils.isSeries("") || DetailUtils.isSeries((VideoMeta) null));
        // The year comes from releaseDate 2020-01-10, genres are joined with " / ", and the parts
        // are joined with " · ".
        assertEquals("2020 · Sci-Fi / Mystery · English", DetailUtils.getSplicingFilmInfo(series));
        assertEquals("Luzes do Norte", DetailUtils.getAsKnowAs(series));
        // A null meta and a zero rating each give an empty string, so the joined result is empty.
        assertEquals("", DetailUtils.getSplicingFilmInfo(null) + DetailUtils.getAsKnowAs(null) + DetailUtils.getRatingString(0));
        // 1500 of 3000 gives 50%, and a total of 0 gives 0% instead of a division by zero.
        assertEquals("50% 0%", DetailUtils.getCurrentProgressPer(1500, 3000) + " " + DetailUtils.getCurrentProgressPer(5, 0));
        // 1536 / 1024 = 1.5, shown as 1.5KB/s.
        assertEquals("1.5KB/s", DetailUtils.getDisplaySpeed(1536));
    }

    @Test
    public void theSettingsAudioLanguageIsTriedFirstAndUnnamedSourcesLast() {
        LinkedHashSet<String> keys = new LinkedHashSet<>(List.of("ENGLISH", "OTHER", "SPANISH"));
        CommonPreference.getInstance().putString("settings_audio_lang", "es");
        // The es setting moves SPANISH to the front, and OTHER stays last under both settings.
        assertEquals("[SPANISH, ENGLISH, OTHER]", PlayHelper.getLanguageList(keys).toString());
        CommonPreference.getInstance().putString("settings_audio_lang", "en");
        assertEquals("[ENGLISH, SPANISH, OTHER]", PlayHelper.getLanguageList(keys).toString());

        // "mpq-cdn" matches the MPQ-CDN mode but not plain MPQ, and null matches no mode.
        assertTrue(MediaPlayTypeUtils.isMPQCDNMode("mpq-cdn") && MediaPlayTypeUtils.isMPTMode("MPT"));
        assertFalse(MediaPlayTypeUtils.isMPQMode("mpq-cdn") || MediaPlayTypeUtils.isMPTMode(null));
    }

    private static String numbers(List<SeasonMeta> seasons) {
        List<Integer> list = new ArrayList<>();
        for (SeasonMeta s : seasons) {
            list.add(s.getSeason());
        }
        return list.toString();
    }
}
