/*
 * Serializable snapshot of subtitle display state, built by getPlaySubtitlesStatusInfo from the
 * global settings, the loaded subtitle and a language.
 */
package com.cv.media.c.subtitle.model;

import java.io.Serializable;

public class PlaySubtitlesStatusInfo implements Serializable {
    private boolean subtitleOn;
    /**
     * Size and colour hold the same ints that SubtitleSettingsManager stores.
     */
    private int defaultTextSize;
    private int defaultTextColor;
    private PlaySubtitlesInfo subtitlesInfo;
    private boolean changed;
    private String language;

    /**
     * changed is not a constructor argument, so it stays false until setChanged is called.
     */
    public PlaySubtitlesStatusInfo(boolean subtitleOn, int defaultTextSize, int defaultTextColor,
                                   PlaySubtitlesInfo subtitlesInfo, String language) {
        this.subtitleOn = subtitleOn;
        this.defaultTextSize = defaultTextSize;
        this.defaultTextColor = defaultTextColor;
        this.subtitlesInfo = subtitlesInfo;
        // language is the loaded subtitle's, or the preferred language when none is loaded, so it
        // can be non-null while subtitlesInfo is null.
        this.language = language;
    }

    public boolean isSubtitleOn() {
        return subtitleOn;
    }

    public int getDefaultTextSize() {
        return defaultTextSize;
    }

    public void setDefaultTextSize(int defaultTextSize) {
        this.defaultTextSize = defaultTextSize;
    }

    public int getDefaultTextColor() {
        return defaultTextColor;
    }

    public void setDefaultTextColor(int defaultTextColor) {
        this.defaultTextColor = defaultTextColor;
    }

    public void setSubtitlesInfo(PlaySubtitlesInfo subtitlesInfo) {
        this.subtitlesInfo = subtitlesInfo;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getLanguage() {
        return language;
    }
}
