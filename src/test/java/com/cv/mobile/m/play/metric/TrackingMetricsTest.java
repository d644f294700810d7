/*
 * Robolectric tests that trigger the app's tracking paths and read the JSON bodies the StubServer
 * received at /report/sla, /report/tracking, /report/perf and /report/metric. Those paths are SLA
 * responders, page browse time, trailer and movie play performance, and buffering metrics. The
 * elapsed times asserted come from idleFor, which advances Robolectric's clock by exact amounts,
 * so a 250 ms idle yields an elapsed of 250. held() waits for an exact number of bodies per path,
 * so an extra report also fails a test.
 */
package com.cv.mobile.m.play.metric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.cv.media.aar.R;
import com.cv.media.c.interfaces.service.account.IAccountSerivce;
import com.cv.media.c.interfaces.service.play.IPlayService;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.TrailerInfo;
import com.cv.media.c.tracking.GlobalAOPPoints;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.mobile.c.player.PlayerHelper;
import com.cv.mobile.m.play.model.VodPlayViewModel;
import com.cv.mobile.m.play.sla.SLA_MetaBrowse_VideoDetailResponder;
import com.cv.mobile.m.play.sla.VideoDetailResponder;
import com.cv.mobile.m.play.sla.VodTrackingImpl;
import com.cv.mobile.m.play.ui.VodMediaPlayer;
import com.cv.mobile.m.play.ui.VodPlayActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alibaba.android.arouter.launcher.ARouter;

import org.aspectj.runtime.reflect.Factory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;
import stubservices.AccountService;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class TrackingMetricsTest {
    private StubServer server;
    /**
     * Names of IjkMediaPlayer callbacks, appended by the listeners set in play().
     */
    private final List<String> player = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start(0, new File("stubs/data"));
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        PlayerHelper.getInstance().setPlayerPickerManager(null); // the detail screen set the app's picker
    }

    /**
     * Polls up to 500 times every 10 ms, about 5 s, then parses every body held for the path.
     * Exactly count bodies must be present, so one too many fails as well.
     */
    private static List<JsonObject> held(StubServer server, String path, int count) throws InterruptedException {
        for (int i = 0; i < 500 && server.held(path).size() < count; i++) {
            Thread.sleep(10);
        }
        List<JsonObject> bodies = new ArrayList<>();
        for (String body : server.held(path)) {
            bodies.add(JsonParser.parseString(body).getAsJsonObject());
        }
        assertEquals(count, bodies.size());
        return bodies;
    }

    /**
     * An empty reason leaves two spaces, e.g. "SLA_MetaBrowse event_start  0".
     */
    private static String sla(JsonObject event) {
        return event.get("sla").getAsString() + " " + event.get("event").getAsString() + " "
                + event.get("reason").getAsString() + " " + event.get("elapsed").getAsLong();
    }

    /**
     * Expects seven SLA reports in order: 0 and 1 from the first responder, 3 as the second
     * responder's end, and 4 to 6 for play; index 2 is not checked.
     */
    @Test
    public void detailQueryAndPlaySlaReachTheServer() throws InterruptedException {
        List<String> answered = new ArrayList<>();
        VideoDetailResponder delegate = new VideoDetailResponder() {
            @Override
            public void onResponseSingle(VideoMeta detailMeta) {
                answered.add("single " + detailMeta.getMetaId());
            }

            @Override
            public void onResponseMulti(VideoMeta detailMeta) {
                answered.add("multi");
            }

            @Override
            public void onResponseError(Throwable t, String errMsg) {
                answered.add("error " + errMsg);
            }
        };
        VideoDetailResponder query = new SLA_MetaBrowse_VideoDetailResponder(delegate);
        // The 250 ms advanced here, between creating the responder and its success, becomes the
        // elapsed of 250 in the success report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        VideoMeta movie = new VideoMeta();
        movie.setMetaId(1001);
        query.onResponseSingle(movie);
        // This responder fails with no clock advance, so its end report carries 0.
        new SLA_MetaBrowse_VideoDetailResponder(delegate).onResponseError(new RuntimeException(), "no detail");

        VodTrackingImpl.startPlay_SLA();
        // The 400 ms between startPlay_SLA and the playback end appears in both the
        // playback-success and the end report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        new VodTrackingImpl().getVodTrackingListener().onTracking_startPlaybackEnd();

        List<JsonObject> events = held(server, "/report/sla", 7);
        assertEquals("[single 1001, error no detail]", answered.toString());
        assertEquals("SLA_MetaBrowse event_start  0", sla(events.get(0)));
        assertEquals("SLA_MetaBrowse event_end video detail success 250", sla(events.get(1)));
        assertEquals("SLA_MetaBrowse event_end video detail error 0", sla(events.get(3)));
        assertEquals("SLA_PlayMedia event_start  0", sla(events.get(4)));
        assertEquals("SLA_PlayMedia event_play_start_playback_success  400", sla(events.get(5)));
        assertEquals("SLA_PlayMedia event_end start playback success 400", sla(events.get(6)));
    }

    /**
     * Passes the aspect a hand-built execution join point for setUp, which carries no annotation,
     * then sends one real SLA. Since exactly one report may arrive, the fake join point must have
     * sent none.
     */
    @Test
    public void aJoinPointWithoutTheAnnotationIsIgnored() throws InterruptedException {
        Factory factory = new Factory("TrackingMetricsTest.java", TrackingMetricsTest.class);
        GlobalAOPPoints.aspectOf().whenSlaEventTrigger(Factory.makeJP(factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setUp", TrackingMetricsTest.class.getName(), "", "", "", "void"), 0), null, null));
        VodTrackingImpl.tracking_playCompletion();
        // With no matching start the completion report carries -1 as elapsed.
        assertEquals("SLA_PlayMedia event_end play completion -1", sla(held(server, "/report/sla", 1).get(0)));
    }

    /**
     * An end before any start reports nothing, and a second end after the first reports nothing
     * either; only the start/end pair yields a duration. That duration, at least the 120 ms slept,
     * is sent as event 0401.
     */
    @Test
    public void pageTimeReachesTheServer() throws InterruptedException {
        VideoMeta movie = new VideoMeta();
        movie.setMetaId(1001);
        movie.setTitle("Quiet Harbor");
        PageBrowseTimeCount count = new PageBrowseTimeCount();
        List<Long> durations = new ArrayList<>();
        count.end(durations::add);
        count.start();
        Thread.sleep(120);
        count.end(duration -> {
            durations.add(duration);
            TrackingManager.track_0401(movie, "Video details", 22L, duration);
        });
        count.end(durations::add);

        JsonObject event = held(server, "/report/tracking", 1).get(0);
        assertEquals(1, durations.size());
        assertTrue(durations.get(0) >= 120);
        assertEquals("0401", event.get("event").getAsString());
        assertEquals("1001", event.get("contentId").getAsString());
        assertEquals("Quiet Harbor", event.get("contentName").getAsString());
        assertEquals("Video details", event.get("pageName").getAsString());
        assertEquals(22, event.get("pageCode").getAsLong());
        assertEquals((long) durations.get(0), event.get("duration").getAsLong());
    }

    /**
     * Fetches a stub endpoint directly over HTTP and returns the "data" member of its JSON
     * envelope.
     */
    private JsonElement data(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server.baseUrl() + path).openStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject().get("data");
        }
    }

    /**
     * Unlike held(), this does not assert: after about 5 s it returns silently and the later
     * assertions report the failure.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * prepareAsync returns at once, so this waits for the prepared callback; the info listener
     * returns true for every info event.
     */
    private IjkMediaPlayer play(String url) throws InterruptedException {
        IjkMediaPlayer mp = new IjkMediaPlayer();
        mp.setOnPreparedListener(p -> player.add("prepared"));
        mp.setOnSeekCompleteListener(p -> player.add("seek"));
        mp.setOnCompletionListener(p -> player.add("completion"));
        mp.setOnInfoListener((p, what, extra, info) -> true);
        mp.setOnErrorListener((p, what, extra) -> player.add("error"));
        mp.setDataSource(url);
        mp.prepareAsync();
        await(() -> player.contains("prepared"));
        return mp;
    }

    /**
     * Opens a trailer fragment for each of two URLs, waiting for each perf point before the next
     * replaces it. The first point has isPrepare true and error -1; the second has isPrepare false
     * and error -1004.
     */
    @Test
    public void trailerFragmentOfThePlayServiceReportsItsPlayAndItsError() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String[] urls = {server.baseUrl() + "files/trailer-1s.wav", server.baseUrl() + "files/teaser-gone.wav"};
        for (int i = 0; i < 2; i++) {
            TrailerInfo info = GsonUtil.getGson().fromJson("{'ttid':'tt9100001','url':'" + urls[i] + "'}", TrailerInfo.class);
            Fragment fragment = ARouter.getInstance().navigation(IPlayService.class).startTrailerFragment(host, "imdb", info, null);
            host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
            int count = i + 1;
            // count is copied into an effectively final local because the lambda cannot capture
            // the loop variable i.
            await(() -> server.held("/report/perf").size() == count);
        }
        List<JsonObject> points = held(server, "/report/perf", 2);
        for (int i = 0; i < 2; i++) {
            JsonObject fields = points.get(i).getAsJsonObject("fields");
            assertEquals("mfc_app_trailer_play_perf", points.get(i).get("measurement").getAsString());
            assertEquals(urls[i] + " imdb tt9100001", fields.get("resourceKey").getAsString() + " "
                    + fields.get("source").getAsString() + " " + fields.get("ttid").getAsString());
            assertEquals(urls[i], fields.get("realUrl").getAsString());
            assertEquals(i == 0, fields.get("isPrepare").getAsBoolean());
            assertEquals(i == 0 ? -1 : -1004, fields.get("error").getAsInt());
        }
    }

    @Test
    public void moviePlayFromTheDetailScreenReachesTheServer() throws Exception {
        // The stub account is marked activated and not expired before the play screen starts.
        AccountService account = (AccountService) ARouter.getInstance().navigation(IAccountSerivce.class);
        account.activated = true;
        account.expired = false;
        CommonPreference.getInstance().putBoolean("enable_prpd_stream_key", false); // the MPQ proxy, which reports its times
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(IPlayService.class).startVodPlayActivity(caller, 1001);
        // startVodPlayActivity only records an intent under Robolectric; getNextStartedActivity
        // takes that intent so the real VodPlayActivity is built from it.
        VodPlayActivity screen = Robolectric.buildActivity(VodPlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        VodMediaPlayer player = screen.findViewById(R.id.vod_media_player);
        await(() -> new ViewModelProvider(screen).get(VodPlayViewModel.class).mCurrentVideMetaLiveData.getValue() != null);
        screen.findViewById(R.id.detail_play_button).performClick();
        // Waits for more than 300 ms of playback before seeking, so the report holds one seek.
        await(() -> player.isPlaying() && player.getCurrentPosition() > 300);
        player.seekTo(1500);
        await(() -> server.held("/report/perf").size() == 1);

        JsonObject point = held(server, "/report/perf", 1).get(0);
        JsonObject tags = point.getAsJsonObject("tags");
        JsonObject fields = point.getAsJsonObject("fields");
        assertEquals("mfc_app_play_perf", point.get("measurement").getAsString());
        assertEquals("tt9100001", tags.get("ttid").getAsString());
        assertEquals("R1001-S1E1-EN-1080P", tags.get("resId").getAsString());
        assertEquals("[1]", tags.get("seeks").getAsString());
        assertEquals("127.0.0.1", tags.get("play_host").getAsString());
        assertEquals(3000, fields.get("duration").getAsLong());
        assertEquals(3000, fields.get("play_stop_pos").getAsLong());
        assertEquals(1, fields.get("seek_cnt").getAsInt());
        assertEquals("play", fields.get("play_entrance").getAsString());
        assertTrue(fields.get("is_prepared").getAsBoolean());
        long startUp = fields.get("total_start_up_play_time").getAsLong();
        assertTrue(startUp > 0);
        // The total startup time must equal its end timestamp minus the first play click, and the
        // magnet and preload timestamps must follow in order.
        assertEquals(fields.get("start_up_play_end_time").getAsLong() - fields.get("first_click_play_time").getAsLong(), startUp);
        assertTrue(fields.get("start_time_get_playMagnet").getAsLong() > 0);
        assertTrue(fields.get("preload_end_time").getAsLong() >= fields.get("preload_start_time").getAsLong());
        assertTrue(fields.get("preload_start_time").getAsLong() >= fields.get("end_time_get_playMagnet").getAsLong());
    }

    /**
     * Plays a 2 s tone and drives the buffering collector, checking that only the buffering
     * interval between onInit and onExit produces a record.
     */
    @Test
    public void bufferingReachesTheServerWithItsTime() throws Exception {
        // Element 1 of season 2101's episodes, the episode whose videoId 2112 is asserted below.
        VideoMeta episode = GsonUtil.getGson().fromJson(data("meta/episodes?seriesId=2001&seasonId=2101")
                .getAsJsonArray().get(1), VideoMeta.class);
        VideoMeta series = GsonUtil.getGson().fromJson(data("meta/detail?videoId=2001"), VideoMeta.class);
        IjkMediaPlayer mp = play(server.baseUrl() + "files/tone-2s.wav");
        mp.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        PlayBufferingMetricCollector collector = PlayBufferingMetricCollector.getInstance();
        // Called before onInit, so this start yields no record: the server must hold exactly one.
        collector.onBufferingStart(episode, mp);
        collector.onInit(series, episode, null);
        collector.onProtocol(episode, "MPQ");
        long start = SystemClock.elapsedRealtime();
        collector.onBufferingStart(episode, mp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        long position = mp.getCurrentPosition();
        // The measured elapsed time equals the 300 ms idle above, and the position equals 600 +
        // 300 = 900 ms of play.
        collector.onBufferingEnd(episode, mp, false, start, SystemClock.elapsedRealtime() - start, 0, 0, position);
        collector.onExit(episode);
        // Sent after onExit and must not produce a second record.
        collector.onBufferingEnd(episode, mp, false, start, 1, 0, 0, position);
        mp.release();

        JsonObject record = held(server, "/report/metric", 1).get(0);
        JsonObject data = record.getAsJsonObject("data").getAsJsonObject("data");
        assertEquals("PM", record.get("key").getAsString());
        assertEquals("mfc_prt_engine_buffering_action_log", record.get("name").getAsString());
        assertEquals(2112, data.get("videoId").getAsLong());
        assertEquals("tt9200001", data.get("ttid").getAsString());
        assertEquals(300, data.get("bufferingTime").getAsLong());
        assertEquals(900, data.get("position").getAsLong());
        assertEquals("MPQ", data.get("playProtocol").getAsString());
        assertEquals("MPT", data.get("playType").getAsString());
        // bsPlayerStat is a JSON string; its position of 600 is where playback stood when the
        // counted buffering started.
        assertEquals(600, JsonParser.parseString(data.get("bsPlayerStat").getAsString()).getAsJsonObject().get("position").getAsLong());
    }
}
