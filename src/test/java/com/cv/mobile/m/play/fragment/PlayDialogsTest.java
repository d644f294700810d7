/*
 * Robolectric tests that show the play screen's source, episode, subtitle and feedback dialogs
 * against a StubServer serving stubs/data, then click their views and check what they display and
 * report. Each test fetches real stub responses through the data helper or the app's managers. It
 * then opens a dialog through its static show method and attaches a listener that appends readable
 * strings to events. Finally it compares that log, the adapters' contents and the bodies the
 * server received. Asynchronous work is waited for with await, which alternates running
 * main-looper tasks and short sleeps so background threads can finish.
 */
package com.cv.mobile.m.play.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.media.aar.R;
import com.cv.media.c.config.appconfig.AppConfigManager;
import com.cv.media.c.config.model.SubLangDo;
import com.cv.media.c.meta.model.SeasonMeta;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.ServerRequest;
import com.cv.media.c.server.exception.ServerException;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.response.ResponseData;
import com.cv.media.c.subtitle.SubtitleSettingsManager;
import com.cv.media.c.subtitle.SubtitlesManager;
import com.cv.media.c.subtitle.listener.OnLoadSubListener;
import com.cv.media.c.subtitle.listener.OnSubCallback;
import com.cv.media.c.subtitle.listener.OnSubTextListener;
import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;
import com.cv.media.c.subtitle.model.SubtitlesParam;
import com.cv.media.lib.mvx.mvp.APIDataListener;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.mobile.m.play.api.PlayApiImpl;
import com.cv.mobile.m.play.listener.OnFeedbackListener;
import com.cv.mobile.m.play.listener.PlaySourceListener;
import com.cv.mobile.m.play.listener.QueryEpisodeListener;
import com.cv.mobile.m.play.manager.PlayDataManager;
import com.cv.mobile.m.play.model.PlayIssueInfo;
import com.cv.mobile.m.play.utils.CmdUtils;
import com.cv.mobile.m.play.utils.DensityUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.reactivex.Observer;
import io.reactivex.plugins.RxJavaPlugins;
import stubserver.StubServer;

// Each dialog shown from a plain FragmentActivity with the arguments and listener VodPlayActivity gives it.
@RunWith(RobolectricTestRunner.class)
public class PlayDialogsTest {
    /**
     * Key under which the subtitle test binds its SubtitlesManager session; tearDown unbinds the
     * same key because the manager is a singleton that outlives each test.
     */
    private static final long SUB_KEY = 7L;
    private StubServer server;
    private ActivityController<FragmentActivity> screen;
    private FragmentActivity activity;
    /**
     * Ordered log of listener callbacks; JUnit 4 builds a new test instance per test method, so
     * each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * The order matters: the stub server must be running and its URL stored before the app's
     * config is rebuilt, because the rebuilt config is fetched from that URL.
     */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, new File("stubs/data"));
        // Tests read the server back with server.held(path), so every request must reach this
        // server rather than a configured remote one.
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
        // The app started before the test set server_base_url: start its config again, as a new process would.
        Field instance = AppConfigManager.class.getDeclaredField("ourInstance");
        // Clearing the static ourInstance field makes the next getInstance() build a fresh
        // manager, and onCreate() repeats the application's startup loading.
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        // Waits until the feedback message and exactly four subtitle languages have arrived; the
        // subtitle test later expects the chips [en, es, pt, fr].
        await(() -> AppConfigManager.getInstance().getFeedbackMsg() != null
                && AppConfigManager.getInstance().getSubLangConfig().getLanguages().size() == 4);
        // setup() runs the activity through create, start and resume; the controller is kept so
        // tests can later recreate or destroy the screen.
        screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = screen.get();
    }

    @After
    public void tearDown() {
        SubtitlesManager.getInstance().unbindSubText(SUB_KEY);
        server.stop();
    }

    /**
     * Starts on the first language and resolution with one matching file, then switches to Spanish
     * and 720P and picks the single file shown.
     */
    @Test
    public void sourcesDialogListsBothAudioLanguagesAndReportsThePickedSource() throws Exception {
        List<MediaPlaySource> sources = data("meta/play-source", new TypeToken<ResponseData<List<MediaPlaySource>>>() {
        }, "videoId", 2001, "season", 1, "episode", 1);
        ResourceDialogFragment dialog = ResourceDialogFragment.show(activity.getSupportFragmentManager(), new Bundle(), sources, false, false);
        // accept records language, resolution, resource id and both flags in one entry, so the
        // final assertion checks all five arguments and their order together.
        dialog.setPlaySourceListener(new PlaySourceListener() {
            @Override
            public void accept(String language, String resolution, CloudPlaySource cloudDo, boolean cache, boolean fromList) {
                events.add(language + " " + resolution + " " + cloudDo.getResId() + " " + cache + " " + fromList);
            }

            @Override
            public VideoMeta getCurrentVideMetaMeta() {
                return null;
            }

            @Override
            public VideoMeta getDetailMeta() {
                return null;
            }

            @Override
            public void onResDialogDismiss() {
                events.add("dismissed");
            }
        });
        // Runs the pending show transaction so the dialog and its views exist before find() looks
        // them up.
        idle();
        RecyclerView langs = find(dialog, R.id.audio_recyclerview);
        RecyclerView rezs = find(dialog, R.id.resolution_recyclerview);
        ListView files = find(dialog, R.id.resource_recyclerview);
        await(() -> files.getCount() == 1 && chips(langs).size() == 2);
        // Integer division: with a 1600 px screen the window must be 1600 * 9 / 16 = 900 px; the >
        // 0 check stops a zero screen height from passing as 0 == 0.
        assertTrue(dialog.getDialog().getWindow().getAttributes().height == DensityUtil.screenhightPx * 9 / 16
                && DensityUtil.screenhightPx > 0);
        assertEquals("[English (original), Spanish]", chips(langs).toString());
        assertEquals("[1080P, 720P]", chips(rezs).toString());
        assertEquals("R2001-S1E1-EN-1080P", ((CloudPlaySource) files.getItemAtPosition(0)).getResId());

        // The idle after the language click lets the resolution row rebuild for Spanish before its
        // second chip is clicked.
        langs.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        rezs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("R2001-S1E1-ES-720P", ((CloudPlaySource) files.getItemAtPosition(0)).getResId());
        // A null view with position 0 is enough to fire the list's item-click listener.
        files.performItemClick(null, 0, 0);
        idle();
        // The pick is reported first, then the dialog's dismiss callback; a reversed order or a
        // missing dismiss fails here.
        assertEquals("[Spanish 720P R2001-S1E1-ES-720P false false, dismissed]", events.toString());
    }

    /**
     * Shows the same source list twice, then recreates the activity, checking the merged file
     * count each time and that the caller's list objects stay unchanged.
     */
    @Test
    public void sourcesDialogKeepsTheCallersSourcesAsTheyWereAndOutlivesARecreation() throws Exception {
        List<MediaPlaySource> sources = data("meta/play-source", new TypeToken<ResponseData<List<MediaPlaySource>>>() {
        }, "videoId", 2001, "season", 1, "episode", 1);
        // a second English source of the same resolutions: its files join the first one's
        sources.add(data("meta/play-source", new TypeToken<ResponseData<List<MediaPlaySource>>>() {
        }, "videoId", 2001, "season", 1, "episode", 1).get(0));
        for (int shown = 1; shown <= 2; shown++) {
            ResourceDialogFragment.show(activity.getSupportFragmentManager(), new Bundle(), sources, false, false);
            idle();
            // Two files on both shows means the second show did not merge the files again on top
            // of the first.
            assertEquals("files on show " + shown, 2, shownFiles().getCount());
        }
        // The caller's first source still holds one cloud, so merging for display did not add
        // files to the list passed in.
        assertEquals(1, sources.get(0).getRezList().get(0).getClouds().size());

        // recreate() builds a new activity instance, so the reference is refreshed and the dialog
        // is found again through the fragment manager.
        screen.recreate();
        activity = screen.get();
        assertEquals(2, shownFiles().getCount());
    }

    /**
     * Looks the dialog up by its tag, so after a recreation it returns the instance the fragment
     * manager restored, then waits until its file list has any rows.
     */
    private ListView shownFiles() throws InterruptedException {
        ResourceDialogFragment dialog = (ResourceDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(ResourceDialogFragment.TAG);
        idle();
        ListView files = find(dialog, R.id.resource_recyclerview);
        await(() -> files.getCount() > 0);
        return files;
    }

    @Test
    public void episodesDialogShowsSeasonTwoAfterSwitchingAndReportsThePickedEpisode() throws Exception {
        // One copy of season 1 gives three episodes and two seasons in the spinner.
        VideoDialogFragment dialog = showEpisodes(1);
        AppCompatSpinner seasons = find(dialog, R.id.season);
        ListView list = find(dialog, R.id.listView);
        await(() -> seasons.getCount() == 2 && list.getCount() == 3);
        assertEquals("Season 2", ((TextView) seasons.getAdapter().getView(1, null, seasons)).getText().toString());

        // Calling the spinner's listener directly selects Season 2 without opening the spinner
        // popup; this triggers the episode query logged as "query S2 page 1".
        seasons.getOnItemSelectedListener().onItemSelected(seasons, null, 1, 1);
        await(() -> list.getCount() == 2);
        // The row text is "S<season>E<episode>", two spaces, then the title.
        assertEquals("S2E1  Return Signal", text(list, 0));
        assertEquals("[01-02]", chips(find(dialog, R.id.episode_navigation_recyclerview)).toString());
        list.performItemClick(null, 1, 1);
        idle();
        // Row 1 is Season 2 episode 2 with meta id 2122, reported with the 2 fetched episodes and
        // a total of 2.
        assertEquals("[query S2 page 1, picked S2E2 2122 of 2/2]", events.toString());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void episodesDialogOnTheLastPageSwitchesToASeasonOfOnePage() throws Exception {
        // The asserts imply 20 rows per page: 45 episodes give pages of 20, 20 and 5, so the last
        // page shows 5 rows.
        VideoDialogFragment dialog = showEpisodes(15); // 45 episodes: three pages
        AppCompatSpinner seasons = find(dialog, R.id.season);
        RecyclerView pages = find(dialog, R.id.episode_navigation_recyclerview);
        ListView list = find(dialog, R.id.listView);
        await(() -> seasons.getCount() == 2 && chips(pages).size() == 3);
        View lastPage = pages.getChildAt(2);
        // Clicked twice so the check also covers a click on the page already selected.
        lastPage.performClick();
        lastPage.performClick();
        assertEquals(5, list.getCount());

        // Season 2 has only one page, so the page row must reset to "[01-02]" instead of keeping
        // the third page selected from season 1.
        seasons.getOnItemSelectedListener().onItemSelected(seasons, null, 1, 1);
        await(() -> list.getCount() == 2);
        assertEquals("[01-02]", chips(pages).toString());
    }

    // season 1 of the series, its episodes repeated `copies` times
    private VideoDialogFragment showEpisodes(int copies) {
        VideoMeta series = data("meta/detail", new TypeToken<ResponseData<VideoMeta>>() {
        }, "videoId", 2001);
        List<VideoMeta> season1 = data("meta/episodes", new TypeToken<ResponseData<List<VideoMeta>>>() {
        }, "seriesId", 2001, "seasonId", 2101);
        ArrayList<VideoMeta> episodes = new ArrayList<>();
        for (int i = 0; i < copies; i++) {
            episodes.addAll(season1);
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_download", false);
        bundle.putSerializable("key_video_metado", series);
        bundle.putSerializable("key_episode_list", episodes);
        // The first season of the detail is passed as the current season, matching the season-1
        // episodes in the list.
        bundle.putSerializable("key_session", series.getSeasons().get(0));
        bundle.putInt("key_episode_list_total_size", episodes.size());
        VideoDialogFragment dialog = VideoDialogFragment.show(activity.getSupportFragmentManager(), bundle);
        // onQueryEpisode logs the request, then fetches the page from the stub in ascending order,
        // up to 300 items. It hands the result to the dialog's listener with the fetched size as
        // total; a failed fetch calls onFail.
        dialog.setEpisodeDialogListener(new VideoDialogFragment.EpisodeDialogListener() {
            @Override
            public void onQueryEpisode(int pageId, VideoMeta videoMeta, SeasonMeta season, int tmdbId, boolean order,
                                       QueryEpisodeListener listener) {
                events.add("query S" + season.getSeason() + " page " + pageId);
                new PlayApiImpl().fetchEpisodesInfo(videoMeta.getMetaId(), season.getSeasonId(), "ASC", pageId, 300,
                        new APIDataListener<List<VideoMeta>>() {
                            @Override
                            public void onSuccess(List<VideoMeta> list) {
                                listener.onSuccess(pageId, videoMeta.getSeasons(), list, false, list.size(), season);
                            }

                            @Override
                            public void onError(Throwable t) {
                                listener.onFail();
                            }
                        });
            }

            @Override
            public void onAutoPlayChanged(boolean isAutoPlay) {
            }

            @Override
            public void onEpisodeChanged(SeasonMeta season, List<VideoMeta> episodes, VideoMeta episode, int total, boolean download) {
                events.add("picked S" + season.getSeason() + "E" + episode.getEpisode() + " " + episode.getMetaId()
                        + " of " + episodes.size() + "/" + total);
            }

            @Override
            public void onSubDialogDismiss() {
            }
        });
        idle();
        return dialog;
    }

    /**
     * Loads English subtitles through the real SubtitlesManager, shows the dialog from the
     * manager's state, then switches to Spanish.
     */
    @Test
    public void subtitleDialogListsTheConfiguredLanguagesAndReportsThePickedOne() throws Exception {
        SubtitlesParam param = new SubtitlesParam();
        param.setTtid("tt9200001");
        param.setSeason("1");
        param.setEpisode("1");
        // A single proxy implements all three listener interfaces and ignores every call. Methods
        // returning primitive boolean get false, because returning null there would fail when the
        // value is unboxed; all others get null.
        Object quiet = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{OnSubTextListener.class,
                OnLoadSubListener.class, OnSubCallback.class}, (p, m, a) -> m.getReturnType() == boolean.class ? false : null);
        SubtitlesManager manager = SubtitlesManager.getInstance();
        manager.bindSubText(SUB_KEY, new SubtitlesManager.Builder().with(activity).setSubParam(param)
                .setSubTextListener((OnSubTextListener) quiet).setLoadSubListener((OnLoadSubListener) quiet)
                .setSubCallback((OnSubCallback) quiet).create());
        // Set before loadSubtitles so the subtitle loaded and marked current is the English one.
        SubtitleSettingsManager.getInstance().setSubtitleLang("en");
        manager.loadSubtitles(SUB_KEY);
        await(() -> manager.getCurrentSubtitle(SUB_KEY) != null);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_subtitles_infos", manager.getSubtitlesInfoList(SUB_KEY));
        bundle.putInt("key_subtitles_index", manager.getSubtitlesIndex(SUB_KEY));
        bundle.putString("key_subtitles_default_lang", manager.getCurrentSubtitle(SUB_KEY).getLanguage());
        bundle.putSerializable("key_subtitles_status_info", manager.getPlaySubtitlesStatusInfo(SUB_KEY));
        SubDialogFragment dialog = SubDialogFragment.show(activity.getSupportFragmentManager(), bundle);
        // onLanguageChanged logs the code and position, then loads that language with the dialog's
        // own callback, which is how the dialog receives the new subtitle list.
        dialog.setOnSubChangeListener(new SubDialogFragment.OnSubChangeListener() {
            @Override
            public void onLanguageChanged(SubLangDo lang, int position, Observer<ArrayList<PlaySubtitlesInfo>> callback) {
                events.add(lang.getCode() + " at " + position);
                manager.setSubLanguage(SUB_KEY, lang.getCode(), lang.getCode(), callback);
            }

            @Override
            public void onSubSwitchChanged(boolean isOn) {
            }

            @Override
            public void onSubItemSelected(PlaySubtitlesInfo subtitle, int position) {
            }

            @Override
            public void onTimeChanged(double time) {
            }

            @Override
            public void onFontSizeChanged(int size) {
            }

            @Override
            public void onFontColorChanged(int color) {
            }
        });
        idle();
        RecyclerView langs = find(dialog, R.id.language_recyclerview);
        ListView files = find(dialog, R.id.subtitle_listview);
        await(() -> chips(langs).size() == 4);
        assertEquals("[en, es, pt, fr]", chips(langs).toString());
        assertEquals(0, dialog.getDefaultLanguageIndex());
        assertEquals("sub-2111-en", ((PlaySubtitlesInfo) files.getItemAtPosition(0)).getId());

        // The second click on the already selected Spanish chip must not start another load: the
        // log must hold exactly one "es at 1".
        View spanish = langs.findViewHolderForAdapterPosition(1).itemView;
        spanish.performClick();
        spanish.performClick();
        await(() -> "sub-2111-es".equals(((PlaySubtitlesInfo) files.getItemAtPosition(0)).getId()));
        assertEquals("[es at 1]", events.toString());
    }

    /**
     * Checks an issue, adds free text and submits. It then inspects the single report the server
     * received, its zipped log archive, the deleted local zip and the toast.
     */
    @Test
    public void feedbackDialogSendsTheChosenIssueWithTheLogArchive() throws Exception {
        PlayFeedbackDialog dialog = showFeedback();
        View page = find(dialog, R.id.vp_play_issue_container);
        // Waits until the issue checkboxes have been built inside the issue page.
        await(() -> box(page, "No sound") != null);
        box(page, "No sound").setChecked(true);
        ((EditText) find(dialog, R.id.et_feedback_others)).setText("crackles");
        find(dialog, R.id.tv_submit).performClick();
        await(() -> !dialog.isAdded());

        List<String> held = server.held("/feedback/report");
        assertEquals(1, held.size());
        JsonObject report = JsonParser.parseString(held.get(0)).getAsJsonObject();
        // The checked issue label and the typed text are joined with "; ".
        assertEquals("No sound; crackles", report.get("issue").getAsString());
        assertEquals(1, report.get("type").getAsInt());
        // The resId comes from getPlayIssueInfo in showFeedback's listener.
        assertEquals("R2001-S1E1-EN-1080P", report.getAsJsonObject("playIssueInfo").get("resId").getAsString());
        List<String> entries = new ArrayList<>();
        // The archive is sent as Base64 text; it is decoded and read as a zip to list entry names.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(report.get("archive").getAsString())))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        assertTrue(entries.toString(), entries.contains("device.txt") && entries.contains("playInfo.json"));
        assertFalse(new File(CmdUtils.getInstance().getZipFilePath()).exists());
        assertEquals("Report sent. Thank you!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Destroys the activity after the report has reached the server and checks that no error
     * escapes to RxJava's global handler.
     */
    @Test
    public void leavingTheScreenWhileTheReportUploadsCrashesNothing() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go to this handler; collecting them turns a late crash into
        // a failed assertion.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            PlayFeedbackDialog dialog = showFeedback();
            View page = find(dialog, R.id.vp_play_issue_container);
            await(() -> box(page, "No sound") != null);
            box(page, "No sound").setChecked(true);
            find(dialog, R.id.tv_submit).performClick();
            await(() -> !server.held("/feedback/report").isEmpty());
            // pause, stop and destroy must run in this order for the controller to follow the
            // activity lifecycle.
            screen.pause().stop().destroy();
            // Gives late callbacks up to 50 rounds of 20 ms, stopping at the first collected
            // error.
            for (int i = 0; i < 50 && crashes.isEmpty(); i++) {
                idle();
                Thread.sleep(20);
            }
            assertEquals(List.of(), crashes);
        } finally {
            // The error handler is global static state, so it is reset even when an assertion
            // fails.
            RxJavaPlugins.reset();
        }
    }

    /**
     * An empty submission only shows a toast and keeps the dialog open, and an upload the server
     * rejects surfaces as a ServerException.
     */
    @Test
    public void feedbackWithoutAnIssueSendsNothingAndUploadFailuresAreErrors() throws Exception {
        PlayFeedbackDialog dialog = showFeedback();
        find(dialog, R.id.tv_submit).performClick();
        idle();
        assertEquals("Please choose or describe a problem", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertTrue(server.held("/feedback/report").isEmpty());

        // An unknown command yields null for the log command.
        assertNull(CmdUtils.getInstance().getFileLogCmd("no-such-command-on-this-host", 1));
        File notZip = new File(CmdUtils.getInstance().getBasePath() + "notes.txt");
        Files.writeString(notZip.toPath(), "plain text");
        try {
            // blockingFirst rethrows the stream's error, so reaching fail() means the upload of a
            // non-zip file succeeded.
            PlayDataManager.getInstance().uploadFeedbackFile(1, "No sound; ", notZip, true, null, null).blockingFirst();
            fail();
        } catch (ServerException e) {
            assertEquals("1.0.400", e.getStatus().getCode());
        }
        // After the failed upload the local file is still there, unlike the zip deleted after a
        // successful send.
        assertTrue(notZip.exists());
    }

    private PlayFeedbackDialog showFeedback() throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PlayFeedbackDialog.KEY_PLAYINFO, "");
        PlayFeedbackDialog dialog = PlayFeedbackDialog.show(activity.getSupportFragmentManager(), bundle);
        dialog.setOnFeedbackListener(new OnFeedbackListener() {
            @Override
            public String onSubtitleUrl() {
                return null;
            }

            @Override
            public PlaySubtitlesInfo getCurrentSubInfo() {
                return null;
            }

            // The resId returned here is the one the feedback test finds in the report's
            // playIssueInfo.
            @Override
            public PlayIssueInfo getPlayIssueInfo() {
                PlayIssueInfo info = new PlayIssueInfo();
                info.setTtid("tt9200001");
                info.setSeason(1);
                info.setEpisode(1);
                info.setResId("R2001-S1E1-EN-1080P");
                info.setIsTvMovie(false);
                return info;
            }

            @Override
            public void onClose() {
            }
        });
        idle();
        return dialog;
    }

    /**
     * keyValues alternate key and value, e.g. "videoId", 2001 becomes {videoId=2001}. An odd count
     * throws ArrayIndexOutOfBoundsException and a non-String key throws ClassCastException. The
     * anonymous TypeToken subclass keeps the generic element type for parsing.
     */
    private static <T> T data(String path, TypeToken<ResponseData<T>> type, Object... keyValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            body.put((String) keyValues[i], keyValues[i + 1]);
        }
        ResponseData<T> answer = ServerRequest.call(path, body, type.getType());
        return answer.getData();
    }

    /**
     * Searches the dialog's window, so it returns null before the dialog has been shown; the
     * generic return lets callers assign any View subtype.
     */
    private static <V extends View> V find(DialogFragment dialog, int id) {
        return dialog.getDialog().findViewById(id);
    }

    /**
     * Reads only the row's attached child views, not every adapter item, and assumes each child is
     * a TextView.
     */
    private static List<String> chips(RecyclerView row) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            texts.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /**
     * Builds a fresh row view from the adapter, so it works for rows not laid out on screen.
     */
    private static String text(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /**
     * Depth-first search for the first CheckBox whose text equals the given text exactly; returns
     * null when none matches.
     */
    private static CheckBox box(View view, String text) {
        if (view instanceof CheckBox && text.contentEquals(((CheckBox) view).getText())) {
            return (CheckBox) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox found = box(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 s, idling the main looper each time so
     * posted results are delivered; the final assert fails the test on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
