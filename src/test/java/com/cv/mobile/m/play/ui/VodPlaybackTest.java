/*
 * Exercises playback from the detail screen under Robolectric with a StubServer and the
 * AccountService that ARouter returns, whose activated and expired flags decide whether play is
 * allowed. open launches the screen through IPlayService and waits until both the play button text
 * and the view model's current video are ready. play then sets the account flags and taps play.
 * Results are read from the VodMediaPlayer view (playing, position, duration), from the
 * activity-scoped VodPlayViewModel, and from the request bodies the server returns via held.
 * Dialogs are found by fragment tag, and the mobile-data prompt raised by a picked source must be
 * answered before playback goes on.
 */
package com.cv.mobile.m.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cv.mobile.m.play.ui.VodPlayActivityTest.await;
import static com.cv.mobile.m.play.ui.VodPlayActivityTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.cv.media.aar.R;
import com.cv.media.c.dao.model.HistoryAlbum;
import com.cv.media.c.interfaces.service.account.IAccountSerivce;
import com.cv.media.c.interfaces.service.play.IPlayService;
import com.cv.media.c.interfaces.service.profile.IProfileService;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.mobile.c.player.PlayerHelper;
import com.cv.mobile.m.play.fragment.ResourceDialogFragment;
import com.cv.mobile.m.play.fragment.SubDialogFragment;
import com.cv.mobile.m.play.fragment.VideoDialogFragment;
import com.cv.mobile.m.play.model.VodPlayViewModel;
import com.cv.mobile.m.play.subtitle.view.SlideSwitch;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;
import stubservices.AccountService;

// Playback from the detail screen (#20 jobs 1-4 and the error paths) against the stand-in.
@RunWith(RobolectricTestRunner.class)
public class VodPlaybackTest {
    private AccountService account;
    private StubServer server;
    private ActivityController<VodPlayActivity> controller;
    private VodPlayActivity screen;
    private VodMediaPlayer player;

    @Before
    public void setUp() {
        // The cast holds because ARouter hands out the test AccountService here, so its public
        // flags can be flipped directly.
        account = (AccountService) ARouter.getInstance().navigation(IAccountSerivce.class);
        server = StubServer.start(0, new File("stubs/data"));
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
    }

    @After
    public void tearDown() {
        // Returns the account to not activated and expired, so every test starts from a refused
        // state.
        account.activated = false;
        account.expired = true;
        // The screen is destroyed before the server stops, while its requests still have somewhere
        // to go.
        controller.destroy();
        server.stop();
        PlayerHelper.getInstance().setPlayerPickerManager(null);
    }

    private void open(long videoId, VideoMeta episode, String playText) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing an episode VideoMeta starts the screen on a chosen season and episode, as the
        // R-GONE test does with S2E2. null leaves the choice to the screen.
        ARouter.getInstance().navigation(IPlayService.class).startVodPlayActivity(caller, videoId, episode, false);
        controller = Robolectric.buildActivity(VodPlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        screen = controller.get();
        player = screen.findViewById(R.id.vod_media_player);
        TextView play = screen.findViewById(R.id.detail_play_button);
        // Both parts matter: the play text shows the button reflects the loaded title, and a
        // non-null current video meta means a tap on play has something to play.
        await(() -> playText.contentEquals(play.getText()) && model().mCurrentVideMetaLiveData.getValue() != null);
    }

    private VodPlayViewModel model() {
        // ViewModelProvider on the activity returns the instance already stored for it, so tests
        // read the same fields the screen writes.
        return new ViewModelProvider(screen).get(VodPlayViewModel.class);
    }

    private void play(boolean activated) {
        account.activated = activated;
        // expired is always set opposite to activated, so an activated account is also unexpired.
        account.expired = !activated;
        screen.findViewById(R.id.detail_play_button).performClick();
        // Idling runs the work posted by the click, such as the refusal toast, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View dialog(String tag) {
        // Waits for the fragment's view and not only the fragment, because callers look up child
        // views inside it.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static void click(View parent, String text) {
        ArrayList<View> found = new ArrayList<>();
        parent.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches case-insensitive substrings, so the text must be unique within
        // parent. "en" works among en, es, pt and fr because no other item contains it.
        found.get(0).performClick();
    }

    private static void pick(ListView list, int position) {
        // Lists fill asynchronously, so this waits until the row at position exists.
        await(() -> list.getCount() > position);
        list.performItemClick(null, position, 0);
    }

    // Robolectric's network is mobile: a picked source asks before using mobile data; agree
    private static void agreeMobileData() {
        // Waits until the newest dialog is a showing AlertDialog before pressing its button.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void playIsRefusedUntilActivatedThenPlaysTheProxiedLinkAndWritesHistoryOnPause() {
        open(1001, null, "Play");
        play(false);
        assertEquals("Your account is not activated", ShadowToast.getTextOfLatestToast());
        assertFalse(player.isPlaying());
        // Refusal means a toast, an idle player, and no play-source request ever reaching the
        // server.
        assertTrue(server.held("/meta/play-source").isEmpty());

        play(true);
        await(player::isPlaying);
        assertTrue(server.held("/meta/play-source").get(0).contains("\"videoId\":1001"));
        String url = model().mCurrentPlayUrl;
        assertTrue(url, url.startsWith("http://127.0.0.1:") && !url.startsWith(server.baseUrl()));
        // Durations are in ms. This file is 3000 ms and the 720P file in the next test is 2000 ms,
        // which is how the tests tell the files apart.
        assertEquals(3000, player.getDuration());
        int first = player.getCurrentPosition();
        // The position must pass first + 300 ms, giving a floor that the saved history position is
        // later checked against.
        await(() -> player.getCurrentPosition() > first + 300);
        IProfileService profile = ARouter.getInstance().navigation(IProfileService.class);
        assertTrue(profile.getHistoryList().isEmpty());

        // Pausing is what writes history; nothing was written while playing.
        controller.pause();
        await(() -> !profile.getHistoryList().isEmpty());
        HistoryAlbum history = profile.getHistoryList().get(0);
        assertEquals(1001, history.getMetaId());
        // The default source, picked with no dialog, is the 1080P one; the next test changes it to
        // 720P.
        assertEquals("R1001-S1E1-EN-1080P", history.getResId());
        assertEquals(3000, history.getDuration());
        assertTrue(history.getCollectionTime() + " ms", history.getCollectionTime() > first + 300);
    }

    @Test
    public void sourcesDialogListsTheEpisodesLanguagesAndResolutionsAndPlaysThePickedOne() {
        open(2001, null, "Play S1E1");
        play(true);
        await(player::isPlaying);
        assertEquals(3000, player.getDuration());

        screen.findViewById(R.id.layout_resource).performClick();
        View sources = dialog(ResourceDialogFragment.TAG);
        View resolutions = sources.findViewById(R.id.resolution_recyclerview);
        // The resolution list loads first; once it does, the audio languages must already read
        // "English (original)" then "Spanish".
        await(() -> texts(resolutions).equals(Arrays.asList("1080P", "720P")));
        assertEquals(Arrays.asList("English (original)", "Spanish"), texts(sources.findViewById(R.id.audio_recyclerview)));
        click(resolutions, "720P");
        // With 720P selected, taking the first row of the source list starts that source.
        pick(sources.findViewById(R.id.resource_recyclerview), 0);
        agreeMobileData();
        // A duration of 2000 ms confirms the 720P file replaced the 3000 ms one.
        await(() -> player.isPlaying() && player.getDuration() == 2000);
        assertEquals("R2001-S1E1-EN-720P", model().mCloudDo.getResId());
    }

    private static String cueAt(int ms) {
        // Worked cases: 500 ms gives the first line, 1300 ms falls in the gap and gives "", and
        // 2000 ms gives "Too quiet.". The caller also requires a non-empty line, so a gap never
        // counts as a match.
        return ms >= 200 && ms <= 1200 ? "The harbour is quiet tonight." : ms >= 1400 && ms <= 2800 ? "Too quiet." : "";
    }

    @Test
    public void englishSubtitlesShowTheLineForThePositionAndOffHidesIt() {
        open(2001, null, "Play S1E1");
        play(true);
        await(player::isPlaying);
        screen.findViewById(R.id.layout_subtitle).performClick();
        View subs = dialog(SubDialogFragment.TAG);
        await(() -> texts(subs.findViewById(R.id.language_recyclerview)).equals(Arrays.asList("en", "es", "pt", "fr")));
        click(subs.findViewById(R.id.language_recyclerview), "en");
        ListView list = subs.findViewById(R.id.subtitle_listview);
        pick(list, 0);
        // The first row for en is the English file for S01E01.
        assertEquals("Northern.Lights.S01E01.en.srt", model().mVodSubItemViewModel.getCurrentSubtitle().getFilename());
        TextView line = screen.findViewById(R.id.media_subtitles_view);
        // The expected cue is recomputed from the player position at each check, so the wait
        // passes only when the shown line matches where playback is.
        await(() -> line.isShown() && line.length() > 0 && line.getText().toString().equals(cueAt(player.getCurrentPosition())));

        // Turning the switch off must hide the subtitle view altogether.
        subs.findViewById(R.id.subtitle_switch).performClick();
        await(() -> !line.isShown());
    }

    @Test
    public void episodesDialogSwitchesEpisodeAndAutoPlayGoesOnToTheNext() {
        open(2001, null, "Play S1E1");
        play(true);
        await(player::isPlaying);
        screen.findViewById(R.id.layout_episode).performClick();
        View episodes = dialog(VideoDialogFragment.TAG);
        // Auto-play starts switched on.
        assertTrue(((SlideSwitch) episodes.findViewById(R.id.switch_button)).getState());
        // Index 1 is the second episode, S1E2. Picking it brings up the sources dialog, where the
        // first source is taken.
        pick(episodes.findViewById(R.id.listView), 1);
        pick(dialog(ResourceDialogFragment.TAG).findViewById(R.id.resource_recyclerview), 0);
        agreeMobileData();
        await(() -> player.isPlaying() && "R2001-S1E2-EN-1080P".equals(model().mCloudDo.getResId()));
        assertEquals(2, model().mCurrentVideMetaLiveData.getValue().getEpisode());

        // No further clicks here: with auto-play on, the 3000 ms episode ends inside await's bound
        // of about 5 s and episode 3 starts on its own.
        await(() -> model().mCurrentVideMetaLiveData.getValue().getEpisode() == 3 && player.isPlaying());
        assertEquals("R2001-S1E3-EN-1080P", model().mCloudDo.getResId());
    }

    // opening the episode list or switching the source keeps the resume point, not the whole duration, in history
    @Test
    public void episodeListSavesThePlayedPositionInHistory() {
        assertHistoryHoldsThePositionAfter(2001, "Play S1E1", R.id.layout_episode);
    }

    @Test
    public void switchSourceSavesThePlayedPositionInHistory() {
        assertHistoryHoldsThePositionAfter(1001, "Play", R.id.detail_resources_iv);
    }

    private void assertHistoryHoldsThePositionAfter(long videoId, String playText, int button) {
        open(videoId, null, playText);
        play(true);
        // Passing 300 ms gives a non-zero resume point to compare with.
        await(() -> player.isPlaying() && player.getCurrentPosition() > 300);
        IProfileService profile = ARouter.getInstance().navigation(IProfileService.class);
        screen.findViewById(button).performClick();
        await(() -> !profile.getHistoryList().isEmpty());
        int saved = profile.getHistoryList().get(0).getCollectionTime();
        // The saved value must be above the 300 ms already reached and below the 3000 ms duration.
        assertTrue(saved + " ms", saved > 300 && saved < 3000);
    }

    @Test
    public void videoWithoutSourcesShowsTheNotLinkedMessageAndPlaysNothing() {
        open(1002, null, "Not linked");
        play(true);
        // The dialog is read right after play's idle, without an await.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(texts(shown.getWindow().getDecorView()).contains("This title is not linked to your cloud account yet."));
        assertFalse(player.isPlaying());
        assertTrue(server.held("/meta/play-source").isEmpty());
    }

    @Test
    public void sourceWhoseFileIsGoneShowsTheErrorAndResetsThePlayer() {
        CommonPreference.getInstance().putString("settings_audio_lang", "fr"); // S2E2's French source is R-GONE (404)
        // The season 2, episode 2 meta makes the screen open on S2E2, whose button reads "Play
        // S2E2".
        VideoMeta episode = new VideoMeta();
        episode.setSeason(2);
        episode.setEpisode(2);
        open(2001, episode, "Play S2E2");
        play(true);
        await(() -> "Couldn't get the playback address".equals(ShadowToast.getTextOfLatestToast()));
        // One more idle lets the reset posted after the toast run before the player is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The failed source stays recorded as the current cloud source.
        assertEquals("R-GONE", model().mCloudDo.getResId());
        assertFalse(player.isPlaying());
        assertFalse(player.isShowLoadingBox());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.media_play_icon).getVisibility());
    }

    @Test
    public void networkProxyStartWithoutAPlaySourceEndsInItsError() {
        open(1001, null, "Play");
        // Set only after the screen has loaded, so just the direct call below runs with it off.
        CommonPreference.getInstance().putBoolean("enable_prpd_stream_key", false);
        // With no play source, the Rx chain ends in an error, read through test(), whose message
        // is the one checked here.
        assertEquals("Can't get the video play URL", model().mVodProxyItemViewModel.startProxyForPlay(null,
                model().mMediaMeta.getValue(), model().mCurrentVideMetaLiveData.getValue(), null).test().errors().get(0).getMessage());
    }
}
