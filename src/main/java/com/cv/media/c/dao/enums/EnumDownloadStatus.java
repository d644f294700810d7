/*
 * Download states. DownloadManager stores them by constant name, so renaming one breaks stored
 * rows.
 */
package com.cv.media.c.dao.enums;

public enum EnumDownloadStatus {
    QUEUE, DOWNLOADING, PAUSE, FAILED, FINISHED
}
