/*
 * Tag type enum with exactly two constants: TAG_TXT and TAG_CMD.
 */
package com.cv.media.c.server.model;

public enum ETagType {
    TAG_TXT, TAG_CMD
}
