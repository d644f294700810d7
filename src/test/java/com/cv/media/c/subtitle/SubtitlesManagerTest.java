/*
 * Exercises SubtitlesManager against a StubServer serving stubs/data, with the test instance bound
 * under KEY as the player side. It supplies the play position, receives subtitle text and size,
 * counts load successes and failures, and hands ASS data to an AssTask that draws into an AssView.
 * setUp stores the server URL and binds a builder-made config for one episode; tearDown unbinds
 * KEY, destroys the AssTask and stops the server. Tests move the position field and run the main
 * looper, so the manager's timed work reads the new position and its callbacks run on the test
 * thread.
 */
package com.cv.media.c.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;

import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.subtitle.listener.OnLoadSubListener;
import com.cv.media.c.subtitle.listener.OnSubCallback;
import com.cv.media.c.subtitle.listener.OnSubTextListener;
import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;
import com.cv.media.c.subtitle.model.SubtitleStates;
import com.cv.media.c.subtitle.model.SubtitlesParam;
import com.cv.media.c.subtitle.server.SubApiServer;
import com.cv.media.lib.ass.AssView;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.mobile.m.play.subtitle.AssTask;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubtitlesManagerTest implements OnSubCallback, OnSubTextListener, OnLoadSubListener {
    /**
     * The single bound key. The tests use 7L as a key that is never bound.
     */
    private static final long KEY = 42L;
    private final SubtitlesManager manager = SubtitlesManager.getInstance();
    private final AssTask assTask = new AssTask();
    private final AssView assView = new AssView(RuntimeEnvironment.getApplication(), null);
    private StubServer server;
    /**
     * Play position in ms, returned through getCurrentPlayPosition. Tests set it before idling the
     * looper.
     */
    private int position;
    /**
     * Last delivered line. It is null before any line and again whenever the manager clears the
     * text.
     */
    private Spanned text;
    /**
     * -1 means onSubTextSize has not been called yet.
     */
    private int size = -1;
    private int loaded;
    private int failed;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, new File("stubs/data"));
        // The manager reaches the subtitle API through this stored base URL, so it is written
        // before binding and loading.
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
        SubtitlesParam param = new SubtitlesParam();
        param.setTtid("tt9200001");
        param.setMetaId("tt9200001");
        param.setSeason("1");
        param.setEpisode("1");
        manager.bindSubText(KEY, new SubtitlesManager.Builder().with(RuntimeEnvironment.getApplication())
                .setSubParam(param).setSubTextListener(this).setLoadSubListener(this).setSubCallback(this).create());
    }

    @After
    public void tearDown() {
        manager.unbindSubText(KEY);
        assTask.destory();
        server.stop();
    }

    @Test
    public void englishSrtGivesTheLineOfThePlayPosition() throws Exception {
        SubtitleSettingsManager.getInstance().setSubtitleLang("en");
        manager.loadSubtitles(KEY);
        await(() -> loaded == 1);

        assertEquals("sub-2111-en", manager.getCurrentSubtitle(KEY).getId());
        assertEquals(SubtitleStates.SUCCESS, manager.getSubtitltStatus(KEY));
        assertEquals(1, size);
        // Starts the timed lookup that reads the play position and calls onSubText. The text
        // asserts below depend on it.
        manager.startSubService(KEY);
        // Cues are checked before the first line (100 ms), inside each of two lines (500 and 2000
        // ms) and after the last one (3000 ms), where the text is cleared back to null.
        assertEquals(null, lineAt(100));
        assertEquals("The harbour is quiet tonight.", lineAt(500));
        assertEquals("Too quiet.", lineAt(2000));
        assertEquals(null, lineAt(3000));
    }

    @Test
    public void languageChangeToAnAssFileShowsItsLineThroughAssView() throws Exception {
        List<ArrayList<PlaySubtitlesInfo>> lists = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        // setSubLanguage both stores the language and loads its subtitles, and it delivers the
        // resulting list to the observer.
        manager.setSubLanguage(KEY, "es", "es", observer(lists, threads));
        await(() -> loaded == 1);

        assertEquals("sub-2111-es", lists.get(0).get(0).getId());
        // The list arrives on the main looper's thread, not on a worker.
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        assertEquals("es", SubtitleSettingsManager.getInstance().getSubtitleLangString(true));
        manager.startSubService(KEY);
        position = 500;
        // ASS lines are drawn by AssTask into assView, so the text is read from the view rather
        // than from onSubText.
        await(() -> "El puerto está tranquilo esta noche.".contentEquals(assView.getText()));
        position = 1300;
        // By 1300 ms the Spanish line has ended, so the view is expected to empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        await(() -> assView.getText().length() == 0);
    }

    @Test
    public void languageWithoutSubtitlesFailsAndUnboundKeysAnswerDefaults() throws Exception {
        // No subtitles in this language are served for the episode, so the load fails.
        SubtitleSettingsManager.getInstance().setSubtitleLang("pt");
        manager.loadSubtitles(KEY);
        await(() -> failed == 1);
        assertEquals(0, loaded);
        assertEquals(SubtitleStates.ERROR, manager.getSubtitltStatus(KEY));
        assertNull(manager.getCurrentSubtitle(KEY));

        // This key was never bound, so each call below must return a default instead of throwing.
        long unbound = 7L;
        List<ArrayList<PlaySubtitlesInfo>> lists = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        manager.setSubLanguage(unbound, "en", "en", observer(lists, threads));
        await(() -> !lists.isEmpty());
        // An unbound key still gets an empty list, delivered on the main thread.
        assertTrue(lists.get(0).isEmpty());
        assertSame(Looper.getMainLooper().getThread(), threads.get(0));
        manager.startSubService(unbound);
        manager.sendSubtitlesDurationFeedback(unbound);
        assertNull(manager.getSub(unbound));
        assertNull(manager.getSubtitlesInfoList(unbound));
        assertEquals(0, manager.getTimeOffset(unbound));
        assertFalse(manager.statSwitch(unbound));
    }

    @Test
    public void settingsPersistAndReportsReachTheServer() throws Exception {
        manager.setSubFontSize(KEY, 2);
        manager.setSubFontColor(KEY, 0);
        manager.setSubSwitch(KEY, false);
        // Font size 2 is persisted under subtitle_font_size, and colour 0 becomes the status
        // info's default text colour.
        assertEquals(2, CommonPreference.getInstance().getInt("subtitle_font_size", -1));
        assertEquals(0, manager.getPlaySubtitlesStatusInfo(KEY).getDefaultTextColor());
        // A key with no binding reports its subtitles as closed.
        assertTrue(manager.isSubtitlesClosed(7L));
        manager.setSubSwitch(KEY, true);

        // The server acknowledges the upload, and the body it kept records the second argument as
        // episode and the third as season.
        assertTrue(manager.uploadVideoInfo("tt9200001", 2, 1, "English", 10L, "f.mkv", "1080P", 3000L, "tok", "R1")
                .blockingFirst().getResult());
        JsonObject held = JsonParser.parseString(server.held("/subtitle/video-info").get(0)).getAsJsonObject();
        assertEquals(2, held.get("episode").getAsInt());
        assertEquals(1, held.get("season").getAsInt());
        // afferentTimeOffset answers true for a known subtitle id and false for an unknown one;
        // neither case produces an error.
        assertTrue(SubtitlesManager.afferentTimeOffset("sub-2111-en", "1", "did", 500).blockingFirst());
        assertFalse(SubtitlesManager.afferentTimeOffset("sub-none", "1", "did", 500).blockingFirst());
        // The URL is the stored base URL with subtitle/download?id= appended, which relies on the
        // base URL ending in a slash.
        assertEquals(server.baseUrl() + "subtitle/download?id=sub-2111-en",
                SubApiServer.getInstance().getSubtitlesUrl("sub-2111-en"));
    }

    /**
     * Sets the position, lets 200 ms of main-looper time pass so the scheduled lookup runs, then
     * returns the last delivered text.
     */
    private String lineAt(int ms) {
        position = ms;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return text == null ? null : text.toString();
    }

    /**
     * Records each delivered list together with the thread it arrived on. An error is rethrown as
     * an AssertionError.
     */
    private static Observer<ArrayList<PlaySubtitlesInfo>> observer(List<ArrayList<PlaySubtitlesInfo>> lists,
                                                                List<Thread> threads) {
        return new Observer<ArrayList<PlaySubtitlesInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ArrayList<PlaySubtitlesInfo> list) {
                threads.add(Thread.currentThread());
                lists.add(list);
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onComplete() {
            }
        };
    }

    /**
     * Idles the main looper before each check so posted callbacks run. After 250 polls of 20 ms
     * (about 5 s), the final assert fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Override
    public boolean isAdminMode() {
        return false;
    }

    @Override
    public void onSubtitleSelected(String ttid, String subId) {
    }

    @Override
    public long getSize() {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        return true;
    }

    @Override
    public int getCurrentPlayPosition() {
        return position;
    }

    @Override
    public void onInitAss(byte[] data) {
        assTask.initAss(assView, data);
    }

    @Override
    public void updateAssTimeStamp(long playTime) {
        assTask.updateAssTimeStamp(playTime);
    }

    @Override
    public CloudPlaySource getPlaySource() {
        return null;
    }

    @Override
    public List<String> getConfigSubLangList() {
        return null;
    }

    @Override
    public void onSubText(Spanned text) {
        this.text = text;
    }

    @Override
    public void onSubTextStat(SpannableString text) {
    }

    @Override
    public void onSubTextSize(int size) {
        this.size = size;
    }

    @Override
    public void onSubTextColor(int color) {
    }

    @Override
    public void onSubTextBackgroundColor(int color) {
    }

    @Override
    public void onLoadSubSucess() {
        loaded++;
    }

    @Override
    public void onLoadSubFail() {
        failed++;
    }
}
