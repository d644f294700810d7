/*
 * Robolectric tests for three profile screens. Each screen is a Fragment built through ARouter and
 * added to a bare FragmentActivity, and it talks to a loopback StubServer whose address is written
 * into CommonPreference before the activity exists. A test seeds state through the app's own
 * singletons (DownloadManager and the routed IProfileService), opens a screen, then acts through
 * view clicks and the buttons of the latest dialog. Results that arrive later are checked through
 * await, which alternates real sleeps with advancing the main looper. click idles the looper, so a
 * button's posted work has run before the next assertion.
 */
package com.cv.mobile.m.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.media.aar.R;
import com.cv.media.c.cache.DownloadManager;
import com.cv.media.c.dao.enums.EnumDownloadStatus;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.interfaces.service.profile.IProfileService;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.mobile.c.ui.list.VerticalListView;
import com.cv.mobile.m.profile.fragment.VodMixFragment;
import com.cv.mobile.m.profile.viewmodel.BaseVodMixViewModel.VodMixType;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    /**
     * A new server per test: started in setUp and stopped in tearDown.
     */
    private StubServer server;
    /**
     * Hosts each opened fragment in android.R.id.content; its files dir also receives the files
     * saved by cached().
     */
    private FragmentActivity host;

    @Before
    public void setUp() {
        // Port 0 lets the OS choose a free port, so baseUrl() must be read from the running server
        // and cannot be fixed.
        server = StubServer.start(0, new File("stubs/data"));
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
        // setup() takes the activity through create, start, resume and visible, so fragments added
        // later get their views at once.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cacheListShowsStatesResumesPausedOneAndDeletesAll() {
        cached(1, EnumDownloadStatus.FINISHED);
        // Only the paused entry is kept, because its status is looked up again later by its id,
        // "d2".
        DownloadInfo paused = cached(2, EnumDownloadStatus.PAUSE);
        View root = open("/profile/p_profile_fragment_watch_offline", new Bundle());
        RecyclerView list = root.findViewById(R.id.rv_content);
        // open() returns a view whose rows may still be loading, so the row count is polled.
        await(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Northern Lights S1E1 FINISHED", "Northern Lights S1E2 PAUSE"), texts(list));

        // on mobile data with downloads over it turned off, a click asks first and leaves the item paused
        list.getChildAt(1).performClick();
        String ask = host.getString(R.string.profile_allow_cache_mobile_network);
        // contentEquals compares against the shown CharSequence, so a spanned text still matches
        // the plain resource string.
        assertTrue(views(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream()
                .anyMatch(v -> v instanceof TextView && ask.contentEquals(((TextView) v).getText())));
        click(host.getString(R.string.c_ui_cancel));
        // Cancelling must leave the stored status unchanged, as read back from the manager by id.
        assertEquals(EnumDownloadStatus.PAUSE, DownloadManager.getInstance().getDownloadInfo(paused.getId()).getStatus());
        CommonPreference.getInstance().putBoolean("settings_cache_mobile_traffic", true);
        list.getChildAt(1).performClick();
        // The row is polled until its text ends with FINISHED, because the download completes
        // asynchronously.
        await(() -> texts(list).get(1).endsWith("FINISHED"));
        assertEquals(EnumDownloadStatus.FINISHED, DownloadManager.getInstance().getDownloadInfo(paused.getId()).getStatus());
        // The saved file must be exactly as long as tone-2s.wav in stubs/data/files, which is the
        // file the stub server's /files/ route sends.
        assertEquals(new File("stubs/data/files/tone-2s.wav").length(), new File(paused.getSavePath()).length());

        ((ViewGroup) root.findViewById(R.id.cache_appbar)).getChildAt(2).performClick();
        // Confirms the dialog opened by the third child of cache_appbar.
        click(host.getString(R.string.profile_yes));
        await(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, root.findViewWithTag("binding_1").getVisibility());
        // The manager is checked too, so rows removed only from the screen would fail here.
        assertEquals(0, DownloadManager.getInstance().countInCache());
    }

    @Test
    public void historyListShowsLastWatchedFirstAndDeletesTwoInARow() {
        // The same routed instance is cached by ARouter, so history added through it is shared
        // with the screen.
        IProfileService profile = ARouter.getInstance().navigation(IProfileService.class);
        // Added oldest first with played times 1000, 2000 and 3000; the screen must list them
        // newest first.
        profile.addHistory(album(1001, "Quiet Harbor", 1000L));
        profile.addHistory(album(2001, "Northern Lights", 2000L));
        profile.addHistory(album(1002, "Paper Lanterns", 3000L));
        View root = open("/profile/p_profile_fragment_vod_mix", type(VodMixType.PROFILE_HISTORY));
        RecyclerView list = ((VerticalListView) root.findViewById(R.id.vodmix_verticalListView)).getRv();
        await(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("Paper Lanterns", "Northern Lights", "Quiet Harbor"), texts(list));

        // two deletes in a row, the second confirmed before the first one's list is shown
        List<View> gone = Arrays.asList(list.getChildAt(0), list.getChildAt(1));
        // Both row views were captured before any delete, so the second long press goes to the
        // view that first showed Northern Lights. The && chain clicks only the Button labelled
        // profile_yes, and the looper is not idled between the two passes.
        for (View item : gone) {
            item.performLongClick();
            assertTrue(views(ShadowDialog.getLatestDialog().getWindow().getDecorView()).stream().anyMatch(v ->
                    v instanceof Button && host.getString(R.string.profile_yes).contentEquals(((Button) v).getText()) && v.performClick()));
        }
        // await is the first place the looper runs after both confirms, so the work posted by both
        // clicks runs here.
        await(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("Quiet Harbor"), texts(list));
        // The service itself must have dropped both entries, not only the screen.
        assertEquals(1, profile.getHistoryList().size());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.empty_view).getVisibility());

        // a tap or long press on a removed item's view does nothing
        Dialog asked = ShadowDialog.getLatestDialog();
        for (View item : gone) {
            // Only views the RecyclerView has detached are tapped, since a view that is still
            // attached may have been rebound to the remaining item.
            if (item.getParent() == null) {
                item.performClick();
                item.performLongClick();
            }
        }
        assertNull(shadowOf(host).getNextStartedActivity());
        // No new dialog may have appeared: the dialog captured before the taps must still be the
        // latest.
        assertSame(asked, ShadowDialog.getLatestDialog());
    }

    @Test
    public void favouritesOfNewUserShowEmptyView() {
        View root = open("/profile/p_profile_fragment_vod_mix", type(VodMixType.PROFILE_FAVORITE));
        // The fresh stub server starts with empty profile lists, so the screen must end on its
        // empty view.
        await(() -> root.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        RecyclerView list = ((VerticalListView) root.findViewById(R.id.vodmix_verticalListView)).getRv();
        assertEquals(0, list.getAdapter().getItemCount());
        // contains() on the list needs one appbar child whose joined texts are exactly
        // "Favorites".
        assertTrue(texts(root.findViewById(R.id.profile_vodmix_appbar)).contains("Favorites"));
    }

    /**
     * Registers the download of episode N of album 2001 with id "d"+N, a URL on the stub server's
     * files route and a save path in the host's files dir, named by that id. For example, episode
     * 2 gives id d2 saved as <filesDir>/d2. It needs setUp to have run, since it uses both server
     * and host.
     */
    private DownloadInfo cached(int episode, EnumDownloadStatus status) {
        DownloadInfo info = new DownloadInfo();
        info.setId("d" + episode);
        info.setAlbumId(2001);
        info.setTtid("tt9200001");
        info.setTitle("Northern Lights");
        info.setVideoType("SERIES");
        info.setSeason(1);
        info.setEpisode(episode);
        info.setStatus(status);
        info.setUrl(server.baseUrl() + "files/tone-2s.wav");
        info.setSavePath(new File(host.getFilesDir(), info.getId()).getPath());
        DownloadManager.getInstance().add(info);
        return info;
    }

    private static ProfileAlbum album(long metaId, String title, long playedTime) {
        ProfileAlbum album = new ProfileAlbum();
        album.setMetaId(metaId);
        album.setTitle(title);
        album.setPlayedTime(playedTime);
        return album;
    }

    private static Bundle type(VodMixType type) {
        Bundle args = new Bundle();
        args.putSerializable(VodMixFragment.KEY_TYPE, type);
        return args;
    }

    /**
     * commitNow runs the transaction synchronously, which is why requireView already has a view on
     * return. A path with no route yields null from navigation, and adding that null fails.
     */
    private View open(String path, Bundle args) {
        Fragment fragment = (Fragment) ARouter.getInstance().build(path).with(args).navigation();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    /**
     * Polls done up to 500 times. Each failed check sleeps 10 ms of real time, letting the
     * server's threads answer, then advances the main looper by 20 ms of simulated time so posted
     * and delayed callbacks run. After about 5 s of real sleeping, the final assertTrue fails the
     * test. A condition that is already true returns without idling.
     */
    private static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Needs a showing dialog. Only a Button whose text equals text is clicked, and it must have a
     * listener, since performClick returns false without one. The looper is then idled so the
     * click's posted work runs.
     */
    private static void click(String text) {
        View decor = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(views(decor).stream().anyMatch(v -> v instanceof Button
                && text.contentEquals(((Button) v).getText()) && v.performClick()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the texts of each child, joined by spaces
    private static List<String> texts(ViewGroup group) {
        // Texts are collected in depth-first order, and empty ones are skipped to avoid double
        // spaces. Buttons count too, being TextViews. For example, texts "A", "" and "B" give "A
        // B".
        List<String> out = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            StringBuilder text = new StringBuilder();
            for (View v : views(group.getChildAt(i))) {
                if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                    text.append(text.length() > 0 ? " " : "").append(((TextView) v).getText());
                }
            }
            out.add(text.toString());
        }
        return out;
    }

    /**
     * Returns the view followed by all its descendants in depth-first pre-order; a view that is
     * not a ViewGroup gives a one-element list.
     */
    private static List<View> views(View view) {
        List<View> out = new ArrayList<>(Arrays.asList(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
