/*
 * Drives the video detail screen end to end under Robolectric. Each test starts a StubServer that
 * serves stubs/data, stores its base URL in CommonPreference, and launches the screen through
 * IPlayService from a throwaway caller activity. open and started turn the recorded start intent
 * into a live VodPlayActivity. await pumps the main looper until a condition holds, and texts
 * flattens the visible text so assertions can match plain strings. Favourite and watchlist state
 * is checked on the server through profileInfo, and VodPlaybackTest reuses await and texts.
 */
package com.cv.mobile.m.play.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.cv.media.aar.R;
import com.cv.media.c.interfaces.service.play.IPlayService;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.mobile.c.player.PlayerHelper;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

// The detail screen opened as other modules open it (IPlayService from an activity), against the stand-in.
@RunWith(RobolectricTestRunner.class)
public class VodPlayActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(0, new File("stubs/data"));
        // Code that reads KEY_SERVER_BASE_URL reaches this server, so this must run before any
        // screen is built.
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        PlayerHelper.getInstance().setPlayerPickerManager(null); // the screen sets its own; the sandbox outlives it
    }

    private static Activity open(long videoId, String shown) {
        // The caller is a plain Activity, set up only to give startVodPlayActivity a context.
        // Robolectric records the resulting start intent instead of launching it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().navigation(IPlayService.class).startVodPlayActivity(caller, videoId);
        return started(shown);
    }

    // the screen of the intent started last, once it shows `shown` (null: at once)
    private static Activity started(String shown) {
        // Builds the screen from the recorded intent, so it sees the extras a real launch would
        // carry. setup() runs create, start and resume before the wait begins.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(VodPlayActivity.class, intent).setup().get();
        await(() -> shown == null || texts(screen.getWindow().getDecorView()).contains(shown));
        return screen;
    }

    static void await(BooleanSupplier done) {
        // Each round moves the paused main looper forward 50 ms of fake time and also sleeps 50 ms
        // of real time, so work on other threads can progress. 100 rounds cap the wait at about 5
        // s of each.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt during the sleep fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one that turned true in the last
        // round still passes.
        assertTrue(done.getAsBoolean());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false when the view or any ancestor is not visible, so text in GONE sections
        // is left out, and empty TextViews are skipped. Buttons are TextViews, which is how "Play"
        // shows up in the list.
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Walks depth-first in child order, so the list follows layout order.
        // unknownVideoShowsAnErrorAndNoDetails depends on that order with an exact equals.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private static List<String> episodes(Activity screen) {
        List<String> out = new ArrayList<>();
        // Every child of detail_episode_content is read as an episode item holding an
        // episode_title view, and visibility is not checked here, unlike texts.
        ViewGroup row = screen.findViewById(R.id.detail_episode_content);
        for (int i = 0; i < row.getChildCount(); i++) {
            out.add(((TextView) row.getChildAt(i).findViewById(R.id.episode_title)).getText().toString());
        }
        return out;
    }

    private String profileInfo(long videoId) throws Exception {
        // Asks the server directly over HTTP, bypassing the screen, so the toggle test proves the
        // change reached the server and not just the icon state.
        return new String(new URL(server.baseUrl() + "profile/info?metaId=" + videoId).openStream().readAllBytes());
    }

    @Test
    public void movieShowsTitleLineIntroductionLanguagesAndCast() {
        Activity screen = open(1001, "Quiet Harbor");
        // open only waited for the title, so this waits for a cast name too before the whole tree
        // is read once.
        await(() -> texts(screen.getWindow().getDecorView()).contains("Sam Oduya"));
        List<String> texts = texts(screen.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Quiet Harbor", "7.8",
                "2019 · Drama / Mystery · English", "Porto Silencioso, Puerto Tranquilo", "English · Spanish", "en · es",
                "Ana Ribeiro", "Tom Keller", "Lucia Ferraz", "Play")));
        assertTrue(texts.stream().anyMatch(t -> t.startsWith("A harbour pilot finds a drifting boat")));
        // For a movie the whole episode section is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_detail_episode).getVisibility());
    }

    @Test
    public void seriesShowsSeasonOneEpisodesThenSeasonTwos() {
        Activity screen = open(2001, "Northern Lights");
        // The wait needs exact list equality, so extra or reordered items keep it waiting until it
        // times out.
        await(() -> episodes(screen).equals(Arrays.asList("S1E1", "S1E2", "S1E3")));
        assertTrue(texts(screen.getWindow().getDecorView()).contains("Play S1E1"));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_detail_lang).getVisibility());

        ((Spinner) screen.findViewById(R.id.detail_season_title)).setSelection(1);
        await(() -> episodes(screen).equals(Arrays.asList("S2E1", "S2E2")));
    }

    @Test
    public void favouriteAndWatchlistToggleAndTheStandInHoldsThem() throws Exception {
        Activity screen = open(1002, "Paper Lanterns");
        View favourite = screen.findViewById(R.id.detail_favorite_iv);
        View watchlist = screen.findViewById(R.id.detail_watchlist_iv);
        assertEquals(View.VISIBLE, watchlist.getVisibility());

        favourite.performClick();
        // The selected state marks the toggle as finished, and only then is the server queried.
        await(favourite::isSelected);
        assertTrue(profileInfo(1002).contains("\"hasFavored\":true"));
        watchlist.performClick();
        await(watchlist::isSelected);
        assertTrue(profileInfo(1002).contains("\"hasWatchlisted\":true"));

        // Clearing the favourite must leave the watchlist selected, which shows that the two flags
        // are stored independently.
        favourite.performClick();
        await(() -> !favourite.isSelected());
        assertTrue(profileInfo(1002).contains("\"hasFavored\":false"));
        assertTrue(watchlist.isSelected());
    }

    @Test
    public void similarVideoOpensItsOwnDetailScreen() {
        Activity screen = open(1001, "Quiet Harbor");
        await(() -> texts(screen.getWindow().getDecorView()).contains("Paper Lanterns"));
        ArrayList<View> rows = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(rows, "Paper Lanterns", View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        // Idling runs the click's handling, so the new start intent is recorded before started
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();

        // The second screen counts as ready once its introduction appears with the trailing "View
        // more".
        Activity similar = started("Two sisters reopen their late father's lantern shop. View more");
        assertEquals(1002, similar.getIntent().getLongExtra("video_id", -1));
        assertTrue(texts(similar.getWindow().getDecorView()).contains("Paper Lanterns"));
    }

    @Test
    public void shareOpensTheShareDialogWithTheVideosLink() {
        Activity screen = open(1001, "Quiet Harbor");
        screen.findViewById(R.id.iv_share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The copy-link entry is expected last in the share list.
        int last = dialog.getListView().getCount() - 1;
        assertEquals(screen.getString(android.R.string.copyUrl), dialog.getListView().getItemAtPosition(last));

        // A null view is enough for performItemClick to fire the list's item listener for that
        // position.
        dialog.getListView().performItemClick(null, last, 0);
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The link is checked in URL-encoded form: %2F for the slash in video_detail/1001 and %20
        // for the space in the title.
        assertTrue(link, link.contains("video_detail%2F1001") && link.contains("Quiet%20Harbor"));
    }

    @Test
    public void unknownVideoShowsAnErrorAndNoDetails() {
        // null makes started return at once, because an unknown id never shows a title to wait
        // for.
        Activity screen = open(9999, null);
        await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("unknown video 9999", ShadowToast.getTextOfLatestToast());
        List<String> texts = texts(screen.findViewById(R.id.layout_vod_detail));
        // Only fixed labels remain inside layout_vod_detail, in this exact order, so no title,
        // cast or episode text was filled in.
        assertEquals(Arrays.asList("Not linked", "Episodes", "Cast", "See all", "Trailers", "More like this", "Reviews"), texts);
        // The error leaves the screen open instead of finishing it.
        assertFalse(screen.isFinishing());
    }
}
