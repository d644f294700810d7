/*
 * ARouter provider contract for a profile's watch history, favorites and watch list, each keyed by
 * video id. History is read either through an IProfileLocalDataCallback or directly as a list, and
 * entries are deleted by id. Favorites and watch list entries are added with their display fields
 * and removed by id, and each of these calls reports through an IStatusCallback.
 */
package com.cv.media.c.interfaces.service.profile;

import com.cv.media.c.dao.model.HistoryAlbum;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.profile.database.IProfileLocalDataCallback;
import com.cv.media.c.server.callback.IStatusCallback;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface IProfileService extends IProvider {
    void queryHistory(long videoId, IProfileLocalDataCallback<HistoryAlbum> callback);

    void addHistory(ProfileAlbum album);

    List<HistoryAlbum> getHistoryList();

    void deleteHistory(long videoId);

    void addFavorite(long videoId, String poster, String backdrop, String title, int linked, String videoType,
            double rating, IStatusCallback callback);

    void removeFavorite(long videoId, IStatusCallback callback);

    void addWatchList(long videoId, String poster, String backdrop, String title, int linked, String videoType,
            double rating, IStatusCallback callback);

    void removeWatchList(long videoId, IStatusCallback callback);
}
