/*
 * Keeps watch history in a local SQLite file and sends favorite and watch-list changes to the
 * server. init must run first, since it sets the file that inDb opens for each history call.
 * queryHistory works on a ThreadUtils thread and posts its result or error to the main thread
 * through ServerRequest.onMain. The other history methods run on the caller's thread. Favorite and
 * watch-list calls go through post, which maps the server reply to IStatusCallback.
 */
package com.cv.media.c.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cv.media.c.dao.model.HistoryAlbum;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.interfaces.service.profile.IProfileService;
import com.cv.media.c.profile.database.IProfileLocalDataCallback;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.callback.IStatusCallback;
import com.cv.media.c.server.response.ResponseStatus;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class ProfileService implements IProfileService {
    private static final String TAG = ProfileService.class.getSimpleName();
    /**
     * Null until init runs; every history method depends on it being set.
     */
    private File mFile;

    @Override
    public void init(Context context) {
        mFile = context.getDatabasePath("profile.db");
        // getDatabasePath only names the file, so the folder is created here for
        // openOrCreateDatabase to use. mkdirs returns false when the folder already exists, and
        // that result is ignored.
        mFile.getParentFile().mkdirs();
    }

    @Override
    public void queryHistory(long videoId, IProfileLocalDataCallback<HistoryAlbum> callback) {
        ThreadUtils.execute(() -> {
            try {
                HistoryAlbum album = inDb(db -> {
                    try (Cursor c = db.rawQuery("SELECT album FROM history WHERE metaId = ?",
                            new String[]{String.valueOf(videoId)})) {
                        // If there is no row for the id, the album is null and onProfileAlbum
                        // receives null; failed is not called.
                        return c.moveToFirst() ? GsonUtil.getGson().fromJson(c.getString(0), HistoryAlbum.class) : null;
                    }
                });
                ServerRequest.onMain(() -> callback.onProfileAlbum(album));
            } catch (RuntimeException e) {
                Logger.e(TAG, "query history %d failed: %s", videoId, e);
                ServerRequest.onMain(() -> callback.failed(ServerRequest.CLIENT_ERROR, String.valueOf(e)));
            }
        });
    }

    // called off the main thread (VodOperateItemViewModel.addHistory)
    @Override
    public void addHistory(ProfileAlbum album) {
        ContentValues values = new ContentValues();
        values.put("metaId", album.getMetaId());
        values.put("album", GsonUtil.getGson().toJson(album));
        // replace removes any row with the same metaId primary key before inserting, so adding a
        // video again overwrites its stored JSON.
        inDb(db -> db.replace("history", null, values));
    }

    // called off the main thread, the last played first
    @Override
    public List<HistoryAlbum> getHistoryList() {
        List<HistoryAlbum> list = inDb(db -> {
            List<HistoryAlbum> albums = new ArrayList<>();
            try (Cursor c = db.rawQuery("SELECT album FROM history", null)) {
                while (c.moveToNext()) {
                    albums.add(GsonUtil.getGson().fromJson(c.getString(0), HistoryAlbum.class));
                }
            }
            return albums;
        });
        // Comparing b to a sorts in descending order: played times 5 and 9 come out as 9, then 5.
        // An empty table gives an empty list.
        list.sort((a, b) -> Long.compare(b.getPlayedTime(), a.getPlayedTime()));
        return list;
    }

    @Override
    public void deleteHistory(long videoId) {
        inDb(db -> db.delete("history", "metaId = ?", new String[]{String.valueOf(videoId)}));
    }

    /**
     * Opens, uses and closes the database within one call, so a cursor must be read fully inside
     * work. synchronized on this instance keeps the queryHistory worker and other callers from
     * overlapping.
     */
    private synchronized <T> T inDb(Function<SQLiteDatabase, T> work) {
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(mFile, null)) {
            // Declaring metaId INTEGER PRIMARY KEY makes it the rowid, so there is at most one row
            // per video.
            db.execSQL("CREATE TABLE IF NOT EXISTS history (metaId INTEGER PRIMARY KEY, album TEXT NOT NULL)");
            return work.apply(db);
        }
    }

    @Override
    public void addFavorite(long videoId, String poster, String backdrop, String title, int linked, String videoType,
            double rating, IStatusCallback callback) {
        // Additions send the whole ProfileAlbum built by album(); removals send only a one-entry
        // map holding metaId.
        post("profile/favorite/add", album(videoId, poster, backdrop, title, linked, videoType, rating), callback);
    }

    @Override
    public void removeFavorite(long videoId, IStatusCallback callback) {
        post("profile/favorite/remove", Collections.singletonMap("metaId", videoId), callback);
    }

    @Override
    public void addWatchList(long videoId, String poster, String backdrop, String title, int linked, String videoType,
            double rating, IStatusCallback callback) {
        post("profile/watchlist/add", album(videoId, poster, backdrop, title, linked, videoType, rating), callback);
    }

    @Override
    public void removeWatchList(long videoId, IStatusCallback callback) {
        post("profile/watchlist/remove", Collections.singletonMap("metaId", videoId), callback);
    }

    private static ProfileAlbum album(long videoId, String poster, String backdrop, String title, int linked,
            String videoType, double rating) {
        ProfileAlbum album = new ProfileAlbum();
        album.setMetaId(videoId);
        album.setPoster(poster);
        album.setBackdrop(backdrop);
        album.setTitle(title);
        album.setLinked(linked);
        album.setVideoType(videoType);
        album.setRating(rating);
        return album;
    }

    /**
     * The trailing braces make an anonymous ServerRequest subclass, which request() starts
     * straight away. The ResponseStatus itself is not inspected: any success maps to
     * callback.success.
     */
    private static void post(String path, Object body, IStatusCallback callback) {
        new ServerRequest<Object, ResponseStatus>(path, body, new ServerRequest.Callback<Object, ResponseStatus>() {
            @Override
            public void onFailure(Object request, String errCode, String errMsg) {
                callback.failed(errCode, errMsg);
            }

            @Override
            public void onSuccess(Object request, ResponseStatus response) {
                callback.success();
            }
        }) {
        }.request();
    }
}
