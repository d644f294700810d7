/*
 * Caches one episode's play source as a file and tracks it as a DownloadManager record. addCache()
 * saves a QUEUE record, looks up the file's URL, format and key through the play/magnet request,
 * then downloads on the calling thread into the app's files/cache folder. Every status change goes
 * through update(), which also saves the record. Pausing works through a global flag and a per-id
 * set, which the download loop checks after each read. A resumed download asks for the bytes after
 * those already on disk.
 */
package com.cv.media.m.external.play.cache;

import com.cv.media.c.cache.DownloadManager;
import com.cv.media.c.dao.enums.EnumDownloadStatus;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.proxy.proxy.mptproxy.CloudPlayMagnetDo;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.log.Logger;
import com.cv.media.m.external.play.cache.callback.OnCacheAddStatusListener;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

// Downloads a play source's file (found through the play server's magnet) into app storage, one thread per download.
public class CloudDownloadTransferManager {
    private static final String TAG = CloudDownloadTransferManager.class.getSimpleName();
    private static final int ERROR_DOWNLOAD = 1;
    private static final int ERROR_UNCACHABLE = 4;
    private static final CloudDownloadTransferManager INSTANCE = new CloudDownloadTransferManager();
    /**
     * Ids with an active loop; a failed add() keeps each record to one loop.
     */
    private final Set<String> mRunning = ConcurrentHashMap.newKeySet();
    /**
     * Ids paused by the user, cleared only by resumeCache().
     */
    private final Set<String> mPausing = ConcurrentHashMap.newKeySet();
    /**
     * Pause while watching; it stops every running loop at its next block.
     */
    private volatile boolean mPaused;

    public static CloudDownloadTransferManager getInstance() {
        return INSTANCE;
    }

    // answers once: onSuccess when the file is cached (or paused to resume later), onFail(code) when it fails
    public void addCache(CloudPlaySource cloudDo, String ttid, long videoId, String videoType, String displayMode,
            int season, int episode, String title, String poster, long playProgress, String resolution,
            String audioLan, double rating, String genre, OnCacheAddStatusListener listener) {
        DownloadInfo info = new DownloadInfo();
        info.setId(UUID.randomUUID().toString());
        info.setAlbumId(videoId);
        info.setTtid(ttid);
        info.setTitle(title);
        // A season of 0 or less is stored as season 1 episode 1, so 0/7 becomes 1/1; removeCache()
        // maps its arguments the same way.
        info.setSeason(season > 0 ? season : 1);
        info.setEpisode(season > 0 ? episode : 1);
        info.setVideoType(videoType);
        info.setAudioLang(audioLan);
        info.setStatus(EnumDownloadStatus.QUEUE);
        // Saved before the lookup, so a failed lookup leaves a FAILED record instead of none.
        DownloadManager.getInstance().add(info);
        try {
            // Any RuntimeException inside this block, such as one from null data or a null format,
            // counts as no cacheable file.
            CloudPlayMagnetDo magnet = ServerRequest.<ResponseData<CloudPlayMagnetDo>>call("play/magnet",
                    Collections.singletonMap("resId", cloudDo.getResId()),
                    new TypeToken<ResponseData<CloudPlayMagnetDo>>() {}.getType()).getData();
            info.setUrl(magnet.getPlayUrl());
            // A format starting with MPT, in any case, gives MPT_CDN; any other format gives
            // MPQ_CDN.
            info.setMediaPlayType((magnet.getFormat().toUpperCase().startsWith("MPT")
                    ? MediaPlayType.MPT_CDN : MediaPlayType.MPQ_CDN).name());
            info.setDecodeKey(magnet.getFileKey());
            info.setChannelHash(cloudDo.getResId());
        } catch (RuntimeException e) {
            Logger.e(TAG, "no cacheable file for %s: %s", cloudDo.getResId(), e);
            update(info, EnumDownloadStatus.FAILED);
            listener.onFail(ERROR_UNCACHABLE);
            return;
        }
        File dir = new File(ContextProvider.getContext().getFilesDir(), "cache");
        dir.mkdirs();
        info.setSavePath(new File(dir, info.getId()).getPath());
        // A PAUSE result also answers onSuccess, since the record can be resumed.
        if (download(info) == EnumDownloadStatus.FAILED) {
            listener.onFail(ERROR_DOWNLOAD);
        } else {
            listener.onSuccess();
        }
    }

    public boolean removeCache(long videoId, int season, int episode, String displayMode) {
        boolean removed = false;
        // Deletes every matching record and its file; returns false only when none matched.
        for (DownloadInfo info : DownloadManager.getInstance()
                .getUserCacheDownloadInfoByAlbum(videoId, season > 0 ? season : 1, season > 0 ? episode : 1)) {
            DownloadManager.getInstance().remove(info.getId());
            if (info.getSavePath() != null) {
                new File(info.getSavePath()).delete();
            }
            removed = true;
        }
        return removed;
    }

    public void resumeDownloadsAfterWatching() {
        mPaused = false;
        // Runs each paused record in turn on this thread; a record the user paused stops after its
        // first read, because its id stays in mPausing.
        for (DownloadInfo info : DownloadManager.getInstance().getDownloadInfoByStatus(EnumDownloadStatus.PAUSE)) {
            download(info);
        }
    }

    public void pauseDownloadsOnWatching() {
        mPaused = true;
    }

    // a running download stops at its next block
    public void pauseCache(DownloadInfo info) {
        // When no loop is running the status changes now; otherwise the loop sets PAUSE itself.
        mPausing.add(info.getId());
        if (!mRunning.contains(info.getId())) {
            update(info, EnumDownloadStatus.PAUSE);
        }
    }

    // the user's own resume (not watching then); blocks until the download ends; a record that never had a file stays as it is
    public EnumDownloadStatus resumeCache(DownloadInfo info) {
        mPaused = false;
        mPausing.remove(info.getId());
        return info.getUrl() == null ? info.getStatus() : download(info);
    }

    private EnumDownloadStatus download(DownloadInfo info) {
        // A call for an id that is already running returns its current status without starting a
        // second loop.
        if (!mRunning.add(info.getId())) {
            return info.getStatus();
        }
        File file = new File(info.getSavePath());
        try {
            update(info, EnumDownloadStatus.DOWNLOADING);
            HttpURLConnection connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            // Asks for the bytes after those on disk; a missing file has length 0, which gives
            // bytes=0-.
            connection.setRequestProperty("Range", "bytes=" + file.length() + "-");
            int code = connection.getResponseCode();
            if (code >= 300) {
                connection.disconnect();
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, code == HttpURLConnection.HTTP_PARTIAL)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Checked after a read and before its write, so that block is dropped and
                    // fetched again on resume.
                    if (mPaused || mPausing.contains(info.getId())) {
                        return update(info, EnumDownloadStatus.PAUSE);
                    }
                    out.write(buffer, 0, n);
                }
            }
            info.setFileSize(file.length());
            return update(info, EnumDownloadStatus.FINISHED);
        } catch (IOException e) {
            Logger.e(TAG, "download of %s failed: %s", info.getUrl(), e);
            return update(info, EnumDownloadStatus.FAILED);
        } finally {
            // Runs on every exit, pause and failure included, so the id can start again.
            mRunning.remove(info.getId());
        }
    }

    private static EnumDownloadStatus update(DownloadInfo info, EnumDownloadStatus status) {
        info.setStatus(status);
        DownloadManager.getInstance().update(info);
        return status;
    }
}
