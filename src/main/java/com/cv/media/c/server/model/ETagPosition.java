/*
 * Four placement values, held in Tag.position.
 */
package com.cv.media.c.server.model;

public enum ETagPosition {
    TL, TR, BL, BR
}
