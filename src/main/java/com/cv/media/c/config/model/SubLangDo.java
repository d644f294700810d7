/*
 * One subtitle language entry, carrying only its code string.
 */
package com.cv.media.c.config.model;

public class SubLangDo {
    private String code;

    public String getCode() {
        return code;
    }
}
