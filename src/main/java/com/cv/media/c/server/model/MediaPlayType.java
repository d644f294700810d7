/*
 * Play-type constants: two base kinds, each also present with a _CDN and a _FORCE variant.
 */
package com.cv.media.c.server.model;

public enum MediaPlayType {
    MPQ, MPT, MPQ_CDN, MPT_CDN, MPQ_FORCE, MPT_FORCE
}
