/*
 * Holds one download's id, its title and an ObservableField status that data binding can observe.
 */
package com.cv.media.c.profile.bean;

import androidx.databinding.ObservableField;

import com.cv.media.c.dao.enums.EnumDownloadStatus;

public class CacheItemInfo {
    public ObservableField<EnumDownloadStatus> cacheStatus = new ObservableField<>();
    public String downloadId;
    public String title;
}
