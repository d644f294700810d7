/*
 * Platform identifiers. Only MFC_MOBILE is defined.
 */
package com.cv.media.c.config.constant;

public enum Platform {
    MFC_MOBILE
}
