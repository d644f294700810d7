/*
 * ProfileAlbum subtype with no extra fields. equals still treats it as distinct from a plain
 * ProfileAlbum.
 */
package com.cv.media.c.dao.model;

public class HistoryAlbum extends ProfileAlbum {
}
