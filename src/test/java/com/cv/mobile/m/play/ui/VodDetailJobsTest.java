/*
 * Opens VodPlayActivity as other modules do, through IPlayService on the router, against a
 * StubServer serving stubs/data. The tests cover rating, downloading and then playing from the
 * cache, the player's feedback report, trailer playback and opening from history. started builds
 * each screen from the intent the router recorded and keeps its controller, which tearDown
 * destroys if it is still alive. The helpers open, play and dialog each wait until the screen is
 * loaded, playing or showing the dialog before the test acts. server.held(path) lists the request
 * bodies the server got at that path, and the tests compare them with what the screen sent.
 */
package com.cv.mobile.m.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.cv.mobile.m.play.ui.VodPlayActivityTest.await;
import static com.cv.mobile.m.play.ui.VodPlayActivityTest.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.media.aar.R;
import com.cv.media.c.cache.DownloadManager;
import com.cv.media.c.config.appconfig.AppConfigManager;
import com.cv.media.c.dao.enums.EnumDownloadStatus;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.interfaces.service.account.IAccountSerivce;
import com.cv.media.c.interfaces.service.play.IPlayService;
import com.cv.media.c.interfaces.service.profile.IProfileService;
import com.cv.media.c.server.model.TrailerInfo;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.mobile.c.player.MediaVideoView;
import com.cv.mobile.c.player.PlayerHelper;
import com.cv.mobile.c.ui.list.VerticalListView;
import com.cv.mobile.m.play.fragment.ResourceDialogFragment;
import com.cv.mobile.m.play.model.VodPlayViewModel;
import com.cv.mobile.m.play.trailer.TrailerFragment;
import com.cv.mobile.m.profile.fragment.VodMixFragment;
import com.cv.mobile.m.profile.viewmodel.BaseVodMixViewModel.VodMixType;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

// Jobs 5-9 of the detail screen, started as other modules start it, against the stand-in.
@RunWith(RobolectricTestRunner.class)
public class VodDetailJobsTest {
    private StubServer server;
    /**
     * The latest screen's controller; started overwrites it, so tearDown only destroys the last
     * screen.
     */
    private ActivityController<VodPlayActivity> controller;

    @Before
    public void setUp() {
        server = StubServer.start(0, new File("stubs/data"));
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
    }

    @After
    public void tearDown() {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy(); // ends its play metrics, which outlive the test otherwise
        }
        server.stop();
        PlayerHelper.getInstance().setPlayerPickerManager(null);
    }

    @Test
    public void ratingReachesTheStandInAndTheButtonShowsRated() throws Exception {
        // open waits for the title text, so the rating button is used only once the details are on
        // screen.
        FragmentActivity screen = open(1001, "Quiet Harbor");
        View rating = screen.findViewById(R.id.detail_rating_iv);
        assertFalse(rating.isSelected());
        rating.performClick();
        View dialog = dialog(screen, "RatingDialog");
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(4);
        dialog.findViewById(R.id.rating_submit).performClick();
        // The button turns selected only after the rating is saved, which orders the server checks
        // after the request. The server kept one body, and its profile info, fetched directly,
        // reports the new rating.
        await(rating::isSelected);
        assertEquals("[{\"metaId\":1001,\"myRating\":4.0}]", server.held("/profile/rating").toString());
        String info = new String(new URL(server.baseUrl() + "profile/info?metaId=1001").openStream().readAllBytes());
        assertTrue(info, info.contains("\"myRating\":4.0"));
    }

    @Test
    public void downloadCachesThePlayingMovieAndTheCacheListPlaysItFromTheCache() {
        activate();
        CommonPreference.getInstance().putBoolean("settings_cache_mobile_traffic", true);
        FragmentActivity screen = open(1001, "Quiet Harbor");
        // The movie plays first, so the download is added while watching.
        play(screen);
        View download = screen.findViewById(R.id.detail_download_iv);
        download.performClick();
        ListView sources = dialog(screen, ResourceDialogFragment.TAG).findViewById(R.id.resource_recyclerview);
        await(() -> sources.getCount() > 0);
        // Picking the first source in the dialog's list starts the add; the button turns selected
        // and a toast confirms it.
        sources.performItemClick(null, 0, 0);
        await(download::isSelected);
        assertEquals("Added to downloads", ShadowToast.getTextOfLatestToast());
        DownloadInfo info = DownloadManager.getInstance().getUserCacheDownloadInfoByAlbum(1001).get(0);
        assertEquals(EnumDownloadStatus.PAUSE, info.getStatus()); // not while watching
        controller.pause().stop().destroy(); // leaving the screen resumes it
        await(() -> DownloadManager.getInstance().getDownloadInfo(info.getId()).getStatus() == EnumDownloadStatus.FINISHED);
        // The saved file has the length of tone-3s.wav in the stub data, so the whole file
        // arrived.
        assertEquals(new File("stubs/data/files/tone-3s.wav").length(), new File(info.getSavePath()).length());

        // The offline list, hosted in a blank activity, shows one row with the title and the
        // status.
        RecyclerView items = show("/profile/p_profile_fragment_watch_offline", new Bundle()).findViewById(R.id.rv_content);
        await(() -> items.getChildCount() == 1);
        assertEquals(List.of("Quiet Harbor", "FINISHED"), texts(items));
        // Source and magnet requests are counted before the click. The same count after playback
        // shows the 3000 ms item played from the saved file without asking the server again.
        int fetched = server.held("/meta/play-source").size() + server.held("/play/magnet").size();
        items.getChildAt(0).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // started(null) builds the player screen at once, and its controller becomes the one
        // tearDown closes.
        VodMediaPlayer player = started(null).findViewById(R.id.vod_media_player);
        await(() -> player.isPlaying() && player.getCurrentPosition() > 500);
        assertEquals(3000, player.getDuration());
        assertEquals(fetched, server.held("/meta/play-source").size() + server.held("/play/magnet").size());
        assertEquals(View.GONE, controller.get().findViewById(R.id.layout_vod_detail).getVisibility());
    }

    @Test
    public void helpButtonOfThePlayerSendsAReportWithThePlayState() {
        activate();
        FragmentActivity screen = open(1001, "Quiet Harbor");
        VodMediaPlayer player = play(screen);
        // the screen turns as the player asked on going full screen, which shows the help button
        Configuration land = new Configuration(screen.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange applies landscape to the running activity, as a rotation would.
        controller.configurationChange(land);
        View help = player.findViewById(R.id.iv_play_title_help);
        assertTrue(help.isShown());
        // the options the app fetched at its start: the server's, or its own asset where the server was not yet set
        await(() -> AppConfigManager.getInstance().getFeedbackMsg() != null);
        help.performClick();
        View dialog = dialog(screen, "PlayFeedbackDialog");
        ArrayList<View> boxes = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches contained text without regard to case, and the first match
        // is taken as the No sound box.
        dialog.findViewsWithText(boxes, "No sound", View.FIND_VIEWS_WITH_TEXT);
        CompoundButton box = (CompoundButton) boxes.get(0);
        box.setChecked(true);
        dialog.findViewById(R.id.tv_submit).performClick();
        // The dialog detaches once the report is sent, and only then are the toast and the server
        // checked.
        await(() -> !dialog.isAttachedToWindow());
        assertEquals("Report sent. Thank you!", ShadowToast.getTextOfLatestToast());
        JsonObject report = JsonParser.parseString(server.held("/feedback/report").get(0)).getAsJsonObject();
        // The issue text is the checked box's text followed by "; ". playIssueInfo carries the
        // playing movie's ttid, its source resId and the 3000 ms duration, and the position is
        // past 500 because play waited for that.
        assertEquals(box.getText() + "; ", report.get("issue").getAsString());
        JsonObject state = report.getAsJsonObject("playIssueInfo");
        assertEquals("tt9100001 R1001-S1E1-EN-1080P 3000", state.get("ttid").getAsString() + " "
                + state.get("resId").getAsString() + " " + state.get("duration").getAsInt());
        assertTrue(state.get("currentPosition").getAsInt() > 500);
    }

    @Test
    public void trailerPlaysInTheScreensPlayerAndInThePlayServicesFragment() {
        // open waits for the trailer row's text, so the row exists before clickRow.
        FragmentActivity screen = open(1001, "Quiet Harbor - Official Trailer");
        VodMediaPlayer player = screen.findViewById(R.id.vod_media_player);
        clickRow(screen, "Quiet Harbor - Official Trailer");
        await(() -> player.isPlaying() && player.getCurrentPosition() > 300);
        assertTrue(texts(player).contains("Quiet Harbor - Official Trailer"));
        assertEquals(1000, player.getDuration());

        TrailerInfo trailer = GsonUtil.getGson().fromJson("{'ttid':'tt9100001','url':'" + server.baseUrl() + "files/trailer-1s.wav'}", TrailerInfo.class);
        // The service builds a TrailerFragment from a ttid and a URL. It is attached to a separate
        // blank activity, and its root view is the MediaVideoView that plays the 1000 ms file.
        TrailerFragment fragment = (TrailerFragment) ARouter.getInstance().navigation(IPlayService.class)
                .startTrailerFragment(screen, "imdb", trailer, null);
        Robolectric.buildActivity(FragmentActivity.class).setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        MediaVideoView view = (MediaVideoView) fragment.requireView();
        await(() -> view.isPlaying() && view.getCurrentPosition() > 300);
        assertEquals(1000, view.getDuration());
    }

    @Test
    public void trailerWhoseFileIsGoneShowsTheErrorAndResetsThePlayer() {
        FragmentActivity screen = open(1002, "Paper Lanterns - Teaser");
        VodMediaPlayer player = screen.findViewById(R.id.vod_media_player);
        clickRow(screen, "Paper Lanterns - Teaser");
        // The teaser of 1002 points at a file the server lacks. After the toast and a looper run,
        // the player is stopped, its play icon is back and the screen is still open.
        await(() -> "Can't play this video".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.media_play_icon).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void historyItemOpensThatEpisodesDetailScreen() {
        ProfileAlbum album = new ProfileAlbum();
        album.setMetaId(2001);
        album.setTitle("Northern Lights");
        album.setSeasonNo(1);
        album.setEpisodeNo(2);
        // A history entry for episode 2 of season 1 of video 2001, added through the profile
        // service, is the one row the history-type vod mix list shows.
        ARouter.getInstance().navigation(IProfileService.class).addHistory(album);
        Bundle args = new Bundle();
        args.putSerializable(VodMixFragment.KEY_TYPE, VodMixType.PROFILE_HISTORY);
        RecyclerView items = ((VerticalListView) show("/profile/p_profile_fragment_vod_mix", args)
                .findViewById(R.id.vodmix_verticalListView)).getRv();
        await(() -> items.getChildCount() == 1);
        items.getChildAt(0).performClick();
        // The click starts the detail screen, which shows Play S1E2. Its intent carries video_id
        // 2001, and -1 would mean the extra was missing.
        FragmentActivity screen = started("Play S1E2");
        assertEquals(2001, screen.getIntent().getLongExtra("video_id", -1));
    }

    private View show(String path, Bundle args) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = (Fragment) ARouter.getInstance().build(path).with(args).navigation();
        // commitNow adds the fragment at once, so its view exists when this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    private VodMediaPlayer play(FragmentActivity screen) {
        VodMediaPlayer player = screen.findViewById(R.id.vod_media_player);
        // Play is pressed only after the view model holds the current video's meta, and playback
        // counts as started once the position passes 500 ms.
        await(() -> new ViewModelProvider(screen).get(VodPlayViewModel.class).mCurrentVideMetaLiveData.getValue() != null);
        screen.findViewById(R.id.detail_play_button).performClick();
        await(() -> player.isPlaying() && player.getCurrentPosition() > 500);
        return player;
    }

    private static void clickRow(FragmentActivity screen, String text) {
        ArrayList<View> rows = new ArrayList<>();
        // The click goes to the parent of the first view whose text matches, the row container
        // rather than its label.
        screen.getWindow().getDecorView().findViewsWithText(rows, text, View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
    }

    private static View dialog(FragmentActivity screen, String tag) {
        // Waits until a fragment with this tag is added, then returns its view.
        await(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return screen.getSupportFragmentManager().findFragmentByTag(tag).requireView();
    }

    private static void activate() {
        stubservices.AccountService account =
                (stubservices.AccountService) ARouter.getInstance().navigation(IAccountSerivce.class);
        account.activated = true;
        account.expired = false;
    }

    private FragmentActivity open(long videoId, String shown) {
        // A blank activity acts as the caller; startVodPlayActivity records an intent, which
        // started then takes.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(IPlayService.class).startVodPlayActivity(caller, videoId);
        return started(shown);
    }

    // the screen of the intent started last, once it shows `shown` (null: at once)
    private FragmentActivity started(String shown) {
        // getNextStartedActivity removes the intent it returns, so a later call gets the following
        // one.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup brings the screen to a resumed, visible state, and the controller is kept for
        // tearDown and for later lifecycle steps.
        controller = Robolectric.buildActivity(VodPlayActivity.class, intent).setup();
        FragmentActivity screen = controller.get();
        await(() -> shown == null || texts(screen.getWindow().getDecorView()).contains(shown));
        return screen;
    }
}
