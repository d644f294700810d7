/*
 * Static helpers shared by the detail and player screens. They build text summaries of a
 * VideoMeta, rating, progress and speed strings, look up subtitle styles by position, decide
 * whether a video type holds episodes, sort seasons and build ProfileAlbum records. Null or empty
 * input gives an empty or default result instead of an exception, except where noted.
 */
package com.cv.mobile.m.play.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.meta.model.SeasonMeta;
import com.cv.media.c.meta.model.TitleAKA;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.Genre;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class DetailUtils {
    // Subtitle styles by position: small / middle / large (sp), yellow / white / gray text on a dark back.
    private static final float[] PORTRAIT_SIZES = {14f, 16f, 18f};
    private static final float[] LANDSCAPE_SIZES = {18f, 22f, 26f};
    private static final int[] TEXT_COLORS = {Color.YELLOW, Color.WHITE, Color.LTGRAY};
    private static final int[] BACK_COLORS = {0x66000000, 0x66000000, 0x99000000};

    private DetailUtils() {
    }

    /**
     * Joins year, genres and language with " · " and skips each part that is missing: release
     * "2019-05-01", genres Drama and Crime, language "en" gives "2019 · Drama / Crime · en"; null
     * meta gives "".
     */
    public static String getSplicingFilmInfo(VideoMeta meta) {
        if (meta == null) {
            return "";
        }
        List<String> parts = new ArrayList<>();
        // Only the first four characters are taken as the year; a shorter date is left out.
        if (!TextUtils.isEmpty(meta.getReleaseDate()) && meta.getReleaseDate().length() >= 4) {
            parts.add(meta.getReleaseDate().substring(0, 4));
        }
        if (meta.getGenres() != null && !meta.getGenres().isEmpty()) {
            List<String> names = new ArrayList<>();
            for (Genre genre : meta.getGenres()) {
                names.add(genre.getName());
            }
            parts.add(TextUtils.join(" / ", names));
        }
        if (!TextUtils.isEmpty(meta.getLanguage())) {
            parts.add(meta.getLanguage());
        }
        return TextUtils.join(" · ", parts);
    }

    public static String getAsKnowAs(VideoMeta meta) {
        // A null list gives ""; so does an empty one.
        if (meta == null || meta.getAkas() == null) {
            return "";
        }
        List<String> titles = new ArrayList<>();
        for (TitleAKA aka : meta.getAkas()) {
            titles.add(aka.getTitle());
        }
        return TextUtils.join(", ", titles);
    }

    public static String getRatingString(double rating) {
        // US locale keeps the decimal point a dot, so 8 gives "8.0"; zero or negative gives "".
        return rating > 0 ? String.format(Locale.US, "%.1f", rating) : "";
    }

    public static String getCurrentProgressPer(long current, long duration) {
        // Integer percent, clamped to 0 to 100: 45000 of 90000 gives "50%"; zero duration gives
        // "0%".
        long per = duration > 0 ? Math.min(100, Math.max(0, current * 100 / duration)) : 0;
        return per + "%";
    }

    public static float getTextSizeInPortrait(Context context, int sizePos) {
        // Out-of-range positions fall back to the middle entry: sizePos 5 gives 16 in portrait and
        // 22 in landscape.
        return PORTRAIT_SIZES[index(sizePos)];
    }

    public static float getTextSizeInLandscape(Context context, int sizePos) {
        return LANDSCAPE_SIZES[index(sizePos)];
    }

    public static int getTextColor(Context context, int colorPos) {
        return TEXT_COLORS[index(colorPos)];
    }

    public static int getBackColor(Context context, int colorPos) {
        return BACK_COLORS[index(colorPos)];
    }

    private static int index(int pos) {
        // Maps anything outside 0 to 2 to 1, so every style lookup stays in bounds.
        return pos < 0 || pos > 2 ? 1 : pos;
    }

    // SERIES, SEASON, VIDEO and EPISODE hold episodes; MOVIE, DOCUMENTARY, SHORT and anything else do not.
    public static boolean isSeries(String videoType) {
        return "SERIES".equalsIgnoreCase(videoType) || "SEASON".equalsIgnoreCase(videoType)
                || "VIDEO".equalsIgnoreCase(videoType) || "EPISODE".equalsIgnoreCase(videoType);
    }

    public static boolean isSeries(VideoMeta meta) {
        // Checks the enum name of the meta type against the string rules above; null meta or type
        // gives false.
        return meta != null && meta.getMetaType() != null && isSeries(meta.getMetaType().name());
    }

    // The seasons by number, ascending, or descending when reverse is set; the input list is left as it is.
    public static List<SeasonMeta> toLocalSeasonDOs(List<SeasonMeta> seasons, boolean reverse) {
        List<SeasonMeta> list = new ArrayList<>();
        if (seasons != null) {
            list.addAll(seasons);
        }
        // List.sort is stable, so equal season numbers keep their input order.
        Comparator<SeasonMeta> bySeason = Comparator.comparingInt(SeasonMeta::getSeason);
        list.sort(reverse ? bySeason.reversed() : bySeason);
        return list;
    }

    // bytesPerSecond as B/s, KB/s or MB/s.
    public static String getDisplaySpeed(long bytesPerSecond) {
        // Negative values show as "0B/s"; 1536 gives "1.5KB/s" and 3145728 gives "3.0MB/s".
        if (bytesPerSecond < 1024) {
            return Math.max(0, bytesPerSecond) + "B/s";
        }
        if (bytesPerSecond < 1024 * 1024) {
            return String.format(Locale.US, "%.1fKB/s", bytesPerSecond / 1024.0);
        }
        return String.format(Locale.US, "%.1fMB/s", bytesPerSecond / (1024.0 * 1024));
    }

    /**
     * Copies the arguments into a new ProfileAlbum one to one; the argument order differs from the
     * setter order (episode comes before season).
     */
    public static ProfileAlbum createAlbum(long videoId, String poster, String title, String videoType, int episode,
                                           int season, String backdrop, int linked) {
        ProfileAlbum album = new ProfileAlbum();
        album.setMetaId(videoId);
        album.setPoster(poster);
        album.setTitle(title);
        album.setVideoType(videoType);
        album.setEpisodeNo(episode);
        album.setSeasonNo(season);
        album.setBackdrop(backdrop);
        album.setLinked(linked);
        return album;
    }
}
