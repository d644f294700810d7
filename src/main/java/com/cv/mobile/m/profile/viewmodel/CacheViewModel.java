/*
 * Keeps the cache page's list of downloads and hands each load, pause, resume and delete to
 * ThreadUtils.execute. load rebuilds the whole list from DownloadManager's records and posts it.
 * Deleting one item or all of them removes the cache through CloudDownloadTransferManager and then
 * reloads. Pause and resume look the record up by downloadId and write the new state into the
 * item's observable status, which a bound row watches.
 */
package com.cv.mobile.m.profile.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cv.media.c.cache.DownloadManager;
import com.cv.media.c.dao.enums.EnumDownloadStatus;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.profile.bean.CacheItemInfo;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.common_utils.viewmodel.BaseViewModel;
import com.cv.media.m.external.play.cache.CloudDownloadTransferManager;

import java.util.ArrayList;
import java.util.List;

public class CacheViewModel extends BaseViewModel {
    /**
     * Null until the first load posts a list.
     */
    private final MutableLiveData<List<CacheItemInfo>> mLocalCacheData = new MutableLiveData<>();

    public CacheViewModel(Application application) {
        super(application);
    }

    public LiveData<List<CacheItemInfo>> getLocalCacheData() {
        return mLocalCacheData;
    }

    public void loadCacheData() {
        ThreadUtils.execute(this::load);
    }

    public void pauseCacheItem(CacheItemInfo item) {
        ThreadUtils.execute(() -> {
            CloudDownloadTransferManager.getInstance().pauseCache(info(item));
            item.cacheStatus.set(EnumDownloadStatus.PAUSE);
        });
    }

    public void resumeCacheItem(CacheItemInfo item) {
        ThreadUtils.execute(() -> {
            DownloadInfo info = info(item);
            // DOWNLOADING shows at once, then gives way to whatever status resumeCache returns.
            item.cacheStatus.set(EnumDownloadStatus.DOWNLOADING);
            item.cacheStatus.set(CloudDownloadTransferManager.getInstance().resumeCache(info));
        });
    }

    public void deleteAlbum(CacheItemInfo item) {
        ThreadUtils.execute(() -> {
            remove(info(item));
            // Rather than editing the current list, the whole list is rebuilt from
            // DownloadManager's records.
            load();
        });
    }

    public void deleteAllItem() {
        ThreadUtils.execute(() -> {
            for (DownloadInfo info : DownloadManager.getInstance().getAllDownloadInfo()) {
                remove(info);
            }
            load();
        });
    }

    private static DownloadInfo info(CacheItemInfo item) {
        return DownloadManager.getInstance().getDownloadInfo(item.downloadId);
    }

    private static void remove(DownloadInfo info) {
        // Removal is keyed by album, season and episode rather than by the record id.
        CloudDownloadTransferManager.getInstance().removeCache(info.getAlbumId(), info.getSeason(), info.getEpisode(), null);
    }

    private void load() {
        List<CacheItemInfo> list = new ArrayList<>();
        for (DownloadInfo info : DownloadManager.getInstance().getAllDownloadInfo()) {
            CacheItemInfo item = new CacheItemInfo();
            item.downloadId = info.getId();
            // A MOVIE record keeps its title; any other type adds season and episode, so title
            // Show, season 2, episode 5 gives "Show S2E5".
            item.title = "MOVIE".equals(info.getVideoType()) ? info.getTitle()
                    : String.format("%s S%dE%d", info.getTitle(), info.getSeason(), info.getEpisode());
            item.cacheStatus.set(info.getStatus());
            list.add(item);
        }
        // postValue may be called from any thread and delivers the list to observers on the main
        // thread.
        mLocalCacheData.postValue(list);
    }
}
