/*
 * Holds the list of subtitle language entries returned by the config service.
 */
package com.cv.media.c.config.model;

import java.util.List;

public class SubLangConfig {
    private List<SubLangDo> languages;

    public List<SubLangDo> getLanguages() {
        return languages;
    }
}
