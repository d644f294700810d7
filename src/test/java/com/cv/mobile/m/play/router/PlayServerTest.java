/*
 * Exercises PlayServer calls against a StubServer serving stubs/data: detail and episode queries,
 * play sources, profile actions, history and the download cache. The server's base URL is put into
 * CommonPreference before each test, and the server is stopped after it. Every listener passed in
 * is a proxy from callback, which appends what it receives to answers. await then waits for the
 * list to reach a count and returns its last entry. Counts add up over a test, so each await
 * number is the total of answers expected so far, and the order of calls fixes which entry each
 * assert reads.
 */
package com.cv.mobile.m.play.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cv.media.c.cache.DownloadManager;
import com.cv.media.c.dao.enums.EnumDownloadStatus;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.dao.model.HistoryAlbum;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.profile.database.IProfileLocalDataCallback;
import com.cv.media.c.proxy.proxy.mptproxy.CloudPlayMagnetDo;
import com.cv.media.c.server.callback.IStatusCallback;
import com.cv.media.c.server.exception.ServerException;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.mvx.mvp.APIDataListener;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.media.m.external.play.cache.CloudDownloadTransferManager;
import com.cv.media.m.external.play.cache.callback.OnCacheAddStatusListener;
import com.cv.mobile.m.play.api.PlayApiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class PlayServerTest {
    private final PlayServer play = PlayServer.getInstance();
    /**
     * A copy-on-write list, so appends made from a callback thread and reads made from the test
     * thread do not interfere.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0, new File("stubs/data"));
        // Pointing the server base URL preference at the stub server makes the app's requests
        // reach it.
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    // any callback: keeps its first argument (data, error, code, album) or "ok"
    private <C> C callback(Class<C> type) {
        // Every method of the interface lands here. The first argument is kept, or "ok" for a
        // method without arguments, so a call that carries no data still counts as one answer.
        // Returning null suits void methods and methods returning an object.
        return (C) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                (proxy, method, args) -> {
                    answers.add(args == null ? "ok" : args[0]);
                    return null;
                });
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, and runs main-looper tasks each time so
     * that results posted there are delivered. The extra 50 ms and the last idle give a late extra
     * answer time to arrive, and the exact-count assert then catches it. For example, await(3)
     * fails on 2 or 4 answers and otherwise returns answers.get(2).
     */
    private <T> T await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, answers.size());
        return (T) answers.get(count - 1);
    }

    private CloudPlaySource source(long videoId, int season, int episode) throws InterruptedException {
        play.getMediaPlaySource(videoId, season, episode, callback(APIDataListener.class));
        // Waits for one answer more than the list holds now, so this helper works at any point in
        // a test.
        ResponseData<List<MediaPlaySource>> sources = await(answers.size() + 1);
        // Picks the first play source, its second resolution and that resolution's first cloud, so
        // the stub data must hold at least that many of each.
        return sources.getData().get(0).getRezList().get(1).getClouds().get(0);
    }

    private void addCache(CloudPlaySource cloud, int episode) {
        // Every cache add is for series 2001 with ttid tt9200001 and season 1; only the source and
        // the episode change, and the listener's answers join the same list.
        play.addCache(cloud, "tt9200001", 2001, "SERIES", "NORMAL", 1, episode, "Northern Lights", "p", 0L, "720P",
                "Spanish", 8.4, "", callback(OnCacheAddStatusListener.class));
    }

    @Test
    public void detailsEpisodesPlaySourcesAndAccount() throws Exception {
        // Each query is awaited before the next one. Answers 1 to 3 are therefore the movie, the
        // series and, for the unknown id 9999, the ServerException passed to the listener, whose
        // status code the stub sets.
        play.queryVideoDetailData(1001, callback(APIDataListener.class));
        assertEquals("Quiet Harbor", ((VideoMeta) await(1)).getTitle());
        play.queryVideoDetailData(2001, callback(APIDataListener.class));
        VideoMeta series = await(2);
        assertEquals("SERIES", series.getMetaType().name());
        assertEquals(2, series.getSeasons().size());
        play.queryVideoDetailData(9999, callback(APIDataListener.class));
        assertEquals("1.0.404", ((ServerException) await(3)).getStatus().getCode());

        play.fetchEpisodesInfo(2001, 2101, "ASC", 2, 2, callback(APIDataListener.class));
        List<VideoMeta> page = await(4);
        assertEquals(1, page.size());
        assertEquals(2113, page.get(0).getMetaId());

        // With the audio preference set to es, the sources fetched through PlayApiImpl are
        // asserted with Spanish first and English second.
        CommonPreference.getInstance().putString("settings_audio_lang", "es");
        new PlayApiImpl().fetchPlaySource(2001, 1, 2, callback(APIDataListener.class));
        List<MediaPlaySource> sources = ((ResponseData<List<MediaPlaySource>>) await(5)).getData();
        assertEquals("Spanish", sources.get(0).getAudioName());
        assertEquals("English", sources.get(1).getAudioName());
        assertEquals("R2001-S1E2-EN-1080P", sources.get(1).getRezList().get(0).getClouds().get(0).getResId());

        assertTrue(play.isLogined());
        assertFalse(play.isUserActivated());
        assertTrue(play.isServiceExpired());
    }

    @Test
    public void favouriteWatchlistRatingAndHistoryShowInProfile() throws Exception {
        IStatusCallback status = callback(IStatusCallback.class);
        play.addFavorite(1001, "p", "b", "Quiet Harbor", 1, "MOVIE", 7.8, status);
        play.addWatchList(1001, "p", "b", "Quiet Harbor", 1, "MOVIE", 7.8, status);
        play.addRating(1001, 9, callback(APIDataListener.class));
        // The two status calls and the rating are awaited together as answers 1 to 3, so their
        // order among themselves does not matter here.
        await(3);
        play.queryVideoProfileInfo(1001, callback(APIDataListener.class));
        ProfileInfo added = await(4);
        assertTrue(added.getHasFavored());
        assertTrue(added.getHasWatchlisted());
        assertEquals(9.0, added.getMyRating(), 0);

        play.removeFavorite(1001, status);
        play.removeWatchList(1001, status);
        // Answers 5 and 6 are the two removals.
        await(6);
        play.queryVideoProfileInfo(1001, callback(APIDataListener.class));
        ProfileInfo removed = await(7);
        assertFalse(removed.getHasFavored());
        assertFalse(removed.getHasWatchlisted());

        ProfileAlbum album = new ProfileAlbum();
        album.setMetaId(2001);
        album.setSeasonNo(1);
        album.setEpisodeNo(2);
        // addHistory takes no listener, so the next answer, number 8, is the history query's.
        play.addHistory(album);
        play.queryHistory(2001, callback(IProfileLocalDataCallback.class));
        assertEquals(2, ((HistoryAlbum) await(8)).getEpisodeNo());
    }

    @Test
    public void addCacheDownloadsTheEpisodeAndRemoveCacheDeletesIt() throws Exception {
        addCache(source(2001, 1, 2), 2);
        // Answer 0 comes from source. Answer 1 is read with no wait, so the listener must have
        // been called with no arguments before addCache returned, and the record is already
        // FINISHED at the next check.
        assertEquals("ok", answers.get(1));
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfoByTtidEpisode("tt9200001", 1, 2);
        assertEquals(EnumDownloadStatus.FINISHED, info.getStatus());
        assertEquals("MPQ_CDN", info.getMediaPlayType());
        // The saved file and the recorded size both come to 16044 bytes.
        assertEquals(16044, new File(info.getSavePath()).length());
        assertEquals(16044, DownloadManager.getInstance().getDownloadInfo(info.getId()).getFileSize());
        // isCache answers per video and per episode; episode 3 of season 1 was never added, so it
        // is false.
        assertTrue(play.isCache(2001));
        assertTrue(play.isCache(2001, 1, 2));
        assertFalse(play.isCache(2001, 1, 3));
        assertEquals(1, play.countInCache());

        // removeCache reports true and deletes the file, and the video then drops out of both the
        // check and the count.
        assertTrue(play.removeCache(2001, 1, 2, "NORMAL"));
        assertFalse(new File(info.getSavePath()).exists());
        assertFalse(play.isCache(2001));
        assertEquals(0, play.countInCache());
    }

    @Test
    public void pausedDownloadResumesAndFailedSourcesEndFailed() throws Exception {
        // Pausing for watching before the add makes the new download start in PAUSE.
        CloudDownloadTransferManager.getInstance().pauseDownloadsOnWatching();
        addCache(source(2001, 1, 3), 3);
        assertEquals("ok", answers.get(1));
        DownloadInfo paused = DownloadManager.getInstance().getDownloadInfoByTtidEpisode("tt9200001", 1, 3);
        assertEquals(EnumDownloadStatus.PAUSE, paused.getStatus());
        // Cache over mobile traffic is allowed before resuming. The loop polls for about two
        // seconds without driving the looper, and the size assert fails if the download never
        // finished.
        CommonPreference.getInstance().putBoolean("settings_cache_mobile_traffic", true);
        play.resumeDownloadsAfterWatching();
        for (int i = 0; i < 200 && DownloadManager.getInstance().getDownloadInfo(paused.getId()).getStatus()
                != EnumDownloadStatus.FINISHED; i++) {
            Thread.sleep(10);
        }
        assertEquals(16044, DownloadManager.getInstance().getDownloadInfo(paused.getId()).getFileSize());

        // These sources carry only a resId. R-GONE makes the listener get code 1 (answer 2) and
        // R-NONE code 4 (answer 3), and both are read without waiting.
        addCache(GsonUtil.getGson().fromJson("{\"resId\":\"R-GONE\"}", CloudPlaySource.class), 1);
        assertEquals(1, answers.get(2));
        addCache(GsonUtil.getGson().fromJson("{\"resId\":\"R-NONE\"}", CloudPlaySource.class), 2);
        assertEquals(4, answers.get(3));
        // The failed add for episode 1 still leaves a FAILED record, and the count of three covers
        // this test's adds, failed ones included.
        assertEquals(EnumDownloadStatus.FAILED,
                DownloadManager.getInstance().getUserCacheDownloadInfoByAlbum(2001, 1, 1).get(0).getStatus());
        assertEquals(3, play.countInCache());

        PlayApiImpl api = new PlayApiImpl();
        // source yields answer 4 here (await 5). The magnet's play URL is answer 6 and points at a
        // file on the stub server, and R-NONE ends in a ServerException as answer 7.
        api.fetchCloudPlayMagnetDo(source(2001, 2, 1), null, 0, "tt9200001", 2, 1, callback(APIDataListener.class));
        assertEquals(server.baseUrl() + "files/tone-2s.wav", ((CloudPlayMagnetDo) await(6)).getPlayUrl());
        api.fetchCloudPlayMagnetDo(GsonUtil.getGson().fromJson("{\"resId\":\"R-NONE\"}", CloudPlaySource.class),
                null, 0, "tt9200001", 2, 1, callback(APIDataListener.class));
        assertTrue(await(7) instanceof ServerException);
    }
}
