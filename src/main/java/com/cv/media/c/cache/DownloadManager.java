/*
 * Persists DownloadInfo records in one SQLite table. Every public call runs through inDb, which
 * opens the database, creates the table if needed, runs one unit of work and then closes it. Reads
 * load only the JSON column and rebuild objects with Gson in rowid order, which is insertion
 * order. Writes also copy a few fields into columns that queries filter on.
 */
package com.cv.media.c.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cv.media.c.dao.enums.EnumDownloadStatus;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.common_utils.utils.GsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

// The local record of offline-cache downloads: one row per DownloadInfo, kept as JSON beside its lookup columns.
public class DownloadManager {
    /**
     * This is the one shared instance. inDb is synchronized on it, so its database calls run one
     * at a time.
     */
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public DownloadInfo getDownloadInfo(String downloadInfoId) {
        return first(query("id = ?", downloadInfoId));
    }

    public DownloadInfo getDownloadInfoByTtidEpisode(String ttid, int season, int episode) {
        // The numbers are bound as text, and SQLite applies the INTEGER affinity of season and
        // episode before comparing, so "3" matches a stored 3.
        return first(query("ttid = ? AND season = ? AND episode = ?", ttid, "" + season, "" + episode));
    }

    public List<DownloadInfo> getUserCacheDownloadInfoByAlbum(long albumId) {
        return query("albumId = ?", "" + albumId);
    }

    public List<DownloadInfo> getUserCacheDownloadInfoByAlbum(long albumId, int season, int episode) {
        return query("albumId = ? AND season = ? AND episode = ?", "" + albumId, "" + season, "" + episode);
    }

    public List<DownloadInfo> getDownloadInfoByStatus(EnumDownloadStatus status) {
        return query("status = ?", status.name());
    }

    public List<DownloadInfo> getAllDownloadInfo() {
        // The condition 1 is always true, so every row is returned.
        return query("1");
    }

    public int countInCache() {
        // Counts by loading and parsing every row.
        return query("1").size();
    }

    public void add(DownloadInfo info) {
        // insertOrThrow raises SQLException when a row with the same id already exists, because id
        // is the primary key.
        inDb(db -> db.insertOrThrow("download", null, values(info)));
    }

    // leaves a removed record removed
    public void update(DownloadInfo info) {
        inDb(db -> db.update("download", values(info), "id = ?", new String[]{info.getId()}));
    }

    public void remove(String downloadInfoId) {
        inDb(db -> db.delete("download", "id = ?", new String[]{downloadInfoId}));
    }

    private static ContentValues values(DownloadInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("albumId", info.getAlbumId());
        values.put("ttid", info.getTtid());
        values.put("season", info.getSeason());
        values.put("episode", info.getEpisode());
        // status must be non-null, or name() throws before anything is written.
        values.put("status", info.getStatus().name());
        values.put("info", GsonUtil.getGson().toJson(info));
        return values;
    }

    private List<DownloadInfo> query(String where, String... args) {
        return inDb(db -> {
            List<DownloadInfo> list = new ArrayList<>();
            // where becomes part of the SQL text, while the values travel in args and bind to the
            // ? placeholders in order.
            try (Cursor c = db.rawQuery("SELECT info FROM download WHERE " + where + " ORDER BY rowid", args)) {
                while (c.moveToNext()) {
                    list.add(GsonUtil.getGson().fromJson(c.getString(0), DownloadInfo.class));
                }
            }
            // The list is complete before inDb closes the cursor and the database, so callers get
            // plain objects rather than an open connection.
            return list;
        });
    }

    private static DownloadInfo first(List<DownloadInfo> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private synchronized <T> T inDb(Function<SQLiteDatabase, T> work) {
        File file = ContextProvider.getContext().getDatabasePath("download.db");
        // Creates the databases directory first, because openOrCreateDatabase fails when the
        // parent folder is missing.
        file.getParentFile().mkdirs();
        try (SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS download (id TEXT PRIMARY KEY, albumId INTEGER, ttid TEXT,"
                    + " season INTEGER, episode INTEGER, status TEXT, info TEXT NOT NULL)");
            return work.apply(db);
        }
    }
}
