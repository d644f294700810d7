/*
 * Drives catalogue and profile requests against a stub server that serves files from stubs/data,
 * and checks what their callbacks receive. Callbacks are dynamic proxies that record one value per
 * call into answers and assert that they run on the main looper. Before each test the server's
 * base URL is stored in CommonPreference so that requests reach it, and the server is stopped
 * after each test.
 */
package com.cv.media.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cv.media.c.dao.model.HistoryAlbum;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.interfaces.service.profile.IProfileService;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.meta.request.querycallback.QueryPlaySourceCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoDetailCallback;
import com.cv.media.c.meta.request.querycallback.QueryVideoEpisodeCallback;
import com.cv.media.c.meta.request.queryevent.QueryPlaySourceEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoDetailEvent;
import com.cv.media.c.meta.request.queryevent.QueryVideoEpisodeEvent;
import com.cv.media.c.meta.request.queryquest.QueryPlaySourceRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoDetailRequest;
import com.cv.media.c.meta.request.queryquest.QueryVideoEpisodeRequest;
import com.cv.media.c.profile.database.IProfileLocalDataCallback;
import com.cv.media.c.profile.request.querycallback.AddRatingCallback;
import com.cv.media.c.profile.request.querycallback.QueryVideoProfileInfoCallback;
import com.cv.media.c.profile.request.queryevent.AddRatingEvent;
import com.cv.media.c.profile.request.queryevent.QueryVideoProfileInfoEvent;
import com.cv.media.c.profile.request.queryquest.AddRatingRequest;
import com.cv.media.c.profile.request.queryquest.QueryVideoProfileInfoRequest;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.callback.IStatusCallback;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.server.response.Page;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.c.server.response.ResponseStatus;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class MetaProfileServicesTest {
    private StubServer server;
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void startServer() {
        // The base URL comes from the started server rather than a fixed address, and is written
        // to the preference that requests read.
        server = StubServer.start(0, new File("stubs/data"));
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void answer(Object value) {
        // A callback delivered on any thread other than the main looper fails here, which is how
        // the tests check main-thread delivery.
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        answers.add(value);
    }

    private Object await(int count) throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each
        // round so that posted callbacks run.
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more pause and idle let a late duplicate arrive, so the exact count assert also
        // catches a callback fired twice.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, answers.size());
        return answers.get(count - 1);
    }

    // any callback: answers what the caller would use (the data or the error code, the album, "ok"); may throw
    @SuppressWarnings("unchecked")
    private <C> C callback(Class<C> type, boolean throwing) {
        return (C) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // A call with no arguments records "ok". A call with one argument, or any call named
            // failed, records the first argument; every other call records the second.
            answer(args == null ? "ok" : args[args.length == 1 || method.getName().equals("failed") ? 0 : 1]);
            if (throwing) {
                // The exception is thrown after recording, so a test can show that a caller's own
                // exception does not break later requests.
                throw new IllegalStateException("caller fails");
            }
            return null;
        });
    }

    private QueryVideoDetailRequest detail(long id, boolean throwing) {
        QueryVideoDetailEvent event = new QueryVideoDetailEvent();
        event.setVideoID(id);
        return new QueryVideoDetailRequest(event, callback(QueryVideoDetailCallback.class, throwing));
    }

    @Test
    public void detailEpisodesAndPlaySourceAnswerCatalogueDataOnMainThread() throws Exception {
        detail(2001, false).request();
        VideoMeta series = ((ResponseData<VideoMeta>) await(1)).getData();
        assertEquals("Northern Lights", series.getTitle());
        // Index 1 is the second season in the list; its id 2102 is used by the episode query
        // below.
        assertEquals(2102, series.getSeasons().get(1).getSeasonId());

        // Page 2 with size 1 asks for exactly the second episode, so a single result with id 2122
        // shows that paging reached the server.
        Page page = new Page();
        page.setPageId(2);
        page.setPageSize(1);
        QueryVideoEpisodeEvent episodes = new QueryVideoEpisodeEvent();
        episodes.setSeriesId(2001);
        episodes.setSeasonId(2102);
        episodes.setEpisodeOrder("ASC");
        episodes.setPage(page);
        new QueryVideoEpisodeRequest(episodes, callback(QueryVideoEpisodeCallback.class, false)).request();
        List<VideoMeta> episodeList = ((ResponseData<List<VideoMeta>>) await(2)).getData();
        // The episode data must come back as an ArrayList and not as another List type.
        assertTrue(episodeList instanceof ArrayList);
        assertEquals(1, episodeList.size());
        assertEquals(2122, episodeList.get(0).getMetaId());

        QueryPlaySourceEvent source = new QueryPlaySourceEvent();
        source.setVideoId(1001);
        source.setSeason(1);
        source.setEpisode(1);
        source.setUserSetLang("Spanish");
        source.setUserSetRez("720P");
        new QueryPlaySourceRequest(source, callback(QueryPlaySourceCallback.class, false)).request();
        // The first returned source must be the Spanish one, and its first cloud's resource id
        // must be the 720P one.
        MediaPlaySource spanish = ((ResponseData<List<MediaPlaySource>>) await(3)).getData().get(0);
        assertEquals("Spanish", spanish.getAudioName());
        assertEquals(0, (int) spanish.getAudioOrig());
        assertEquals("R1001-S1E1-ES-720P", spanish.getRezList().get(0).getClouds().get(0).getResId());
    }

    @Test
    public void failuresReachOnFailureAndThrowingOnSuccessBreaksNothing() throws Exception {
        detail(9999, false).request();
        // The unknown id 9999 reaches the failure callback with the server's error code.
        assertEquals("1.0.404", await(1));
        // This callback throws on success. Its answer is still recorded, and the next request must
        // still succeed.
        detail(1001, true).request();
        await(2);
        detail(1002, false).request();
        assertEquals("Paper Lanterns", ((ResponseData<VideoMeta>) await(3)).getData().getTitle());

        server.stop();
        detail(1001, false).request();
        // With the server gone, the request fails on the client side and reports
        // ServerRequest.CLIENT_ERROR.
        assertEquals(ServerRequest.CLIENT_ERROR, await(4));
    }

    @Test
    public void historyAnswersOnceWithNullWhenNoneThenTheStoredAlbum() throws Exception {
        IProfileService profile = ARouter.getInstance().navigation(IProfileService.class);
        profile.queryHistory(2001, callback(IProfileLocalDataCallback.class, false));
        // When no history is stored, the callback is answered once with null instead of being
        // skipped.
        assertNull(await(1));

        ProfileAlbum album = new ProfileAlbum();
        album.setMetaId(2001);
        album.setTitle("Northern Lights");
        album.setSeasonNo(2);
        album.setEpisodeNo(1);
        profile.addHistory(album);
        profile.queryHistory(2001, callback(IProfileLocalDataCallback.class, false));
        // The stored album comes back as a HistoryAlbum that keeps its season and title.
        HistoryAlbum back = (HistoryAlbum) await(2);
        assertEquals(2, back.getSeasonNo());
        assertEquals("Northern Lights", back.getTitle());
    }

    @Test
    public void favouritesAndRatingReachTheServer() throws Exception {
        IProfileService profile = ARouter.getInstance().navigation(IProfileService.class);
        IStatusCallback status = callback(IStatusCallback.class, false);
        profile.addFavorite(1001, "p", "b", "Quiet Harbor", 1, "MOVIE", 7.8, status);
        assertEquals("ok", await(1));
        profile.addFavorite(1002, "p", "b", "Paper Lanterns", 0, "MOVIE", 6.1, status);
        await(2);
        profile.addFavorite(2001, "p", "b", "Northern Lights", 1, "SERIES", 8.4, status);
        // The third add answers "1.2.23", a code that ModelsTest shows is not success.
        assertEquals("1.2.23", await(3));
        profile.removeFavorite(1002, status);
        await(4);
        // All three adds reached the server, and the first request body carried the title as JSON.
        assertEquals(3, server.held("/profile/favorite/add").size());
        assertTrue(server.held("/profile/favorite/add").get(0).contains("\"title\":\"Quiet Harbor\""));

        AddRatingEvent rating = new AddRatingEvent();
        rating.setMetaId(1001);
        rating.setMyRating(9);
        new AddRatingRequest(rating, callback(AddRatingCallback.class, false)).request();
        assertTrue(((ResponseStatus) await(5)).isSuccess());

        for (long id : new long[]{1001, 1002}) {
            QueryVideoProfileInfoEvent event = new QueryVideoProfileInfoEvent();
            event.setMetaId(id);
            new QueryVideoProfileInfoRequest(event, callback(QueryVideoProfileInfoCallback.class, false)).request();
            // Answers 6 and 7 belong to 1001 and 1002; answers.get(5) and get(6) below read them.
            await(id == 1001 ? 6 : 7);
        }
        ProfileInfo rated = ((ResponseData<ProfileInfo>) answers.get(5)).getData();
        assertTrue(rated.getHasFavored());
        // 1001 was favoured and rated 9 above, so its profile info shows both; 1002 was removed
        // from favourites.
        assertEquals(9.0, rated.getMyRating(), 0);
        assertFalse(((ResponseData<ProfileInfo>) answers.get(6)).getData().getHasFavored());
    }
}
