/*
 * Full metadata for one video. It extends SimpleMeta with ids, season and episode position, the
 * season list, plot, genres, audio and subtitle language lists, rating, display type, language,
 * release date text and alternate titles. Only metaId, originalId, season and episode can be set,
 * and the list fields start null until they are filled.
 */
package com.cv.media.c.meta.model;

import com.cv.media.c.server.model.Genre;
import java.util.List;

/**
 * Serializable through SimpleMeta, so Java serialization succeeds only if every non-null field
 * value, including Genre objects and the list implementations, is serializable too.
 */
public class VideoMeta extends SimpleMeta {
    private long metaId;
    private String originalId;
    private int season;
    private int episode;
    private int linked;
    private List<SeasonMeta> seasons;
    private String plot;
    private List<Genre> genres;
    private List<String> audioLanguageList;
    private List<String> subtitleList;
    private double rating;
    private String displayType;
    private String language;
    /**
     * The release date is kept as raw text, not parsed into a date.
     */
    private String releaseDate;
    private List<TitleAKA> akas;

    public long getMetaId() {
        return metaId;
    }

    public void setMetaId(long metaId) {
        this.metaId = metaId;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalId(String originalId) {
        this.originalId = originalId;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public int getEpisode() {
        return episode;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public int getLinked() {
        return linked;
    }

    public List<SeasonMeta> getSeasons() {
        return seasons;
    }

    public String getPlot() {
        return plot;
    }

    public List<Genre> getGenres() {
        return genres;
    }

    public List<String> getAudioLanguageList() {
        return audioLanguageList;
    }

    public List<String> getSubtitleList() {
        return subtitleList;
    }

    public double getRating() {
        return rating;
    }

    public String getDisplayType() {
        return displayType;
    }

    public String getLanguage() {
        return language;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public List<TitleAKA> getAkas() {
        return akas;
    }
}
