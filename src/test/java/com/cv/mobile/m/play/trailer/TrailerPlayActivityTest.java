/*
 * Drives TrailerPlayActivity and its VodMediaPlayer, plus the link page of VodAdActivity, against
 * a StubServer serving stubs/data. The activity is opened through its router route, as a caller
 * would open it. The main looper runs only when the tests idle it, so idle advances the clock that
 * the player's position and time texts follow. click and drag idle after acting, so posted work
 * has run before the asserts. Account flags sit on the router's stubservices.AccountService, and
 * player states are compared as raw numbers.
 */
package com.cv.mobile.m.play.trailer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.cv.media.aar.R;
import com.cv.media.c.interfaces.service.account.IAccountSerivce;
import com.cv.media.c.interfaces.service.notify.INotifyService;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.mobile.m.play.ui.VodAdActivity;
import com.cv.mobile.m.play.ui.VodMediaPlayer;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrailerPlayActivityTest {
    /**
     * A fresh folder for generated media in each test, removed after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private TrailerPlayActivity activity;
    private VodMediaPlayer player;

    @Before
    public void setUp() {
        server = StubServer.start(0, new File("stubs/data"));
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void activateAccount() {
        // The cast needs the router to return stubservices.AccountService for IAccountSerivce.
        stubservices.AccountService account =
                (stubservices.AccountService) ARouter.getInstance().navigation(IAccountSerivce.class);
        account.activated = true;
        account.expired = false;
    }

    // as a caller opens the screen: through the router, then the started intent is created
    private void open(String url, String source) {
        Bundle extras = new Bundle();
        extras.putString(TrailerPlayActivity.KEY_PLAY_URL, url);
        extras.putString(TrailerPlayActivity.KEY_PLAY_TITLE, "Quiet Harbor - Trailer");
        extras.putString(TrailerPlayActivity.KEY_PLAY_SOURCE, source);
        // Navigation only records an intent on the shadow application. getNextStartedActivity
        // takes that intent, so the activity is built from exactly the extras the router passed,
        // and setup brings it to a resumed, visible state.
        ARouter.getInstance().build("/play/trailerPlay").with(extras).navigation();
        Intent intent = shadowOf(app).getNextStartedActivity();
        activity = Robolectric.buildActivity(TrailerPlayActivity.class, intent).setup().get();
        player = activity.findViewById(R.id.vod_media_player);
        idle(0);
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        idle(0);
    }

    /**
     * idleFor moves the paused main looper's clock forward by ms and runs what falls due; 0 runs
     * only what is due now.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Up to 500 polls of 10 ms, driving the looper each time, then asserts the condition so that a
     * timeout fails the test.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    // playing, with the whole file loaded so that the position follows the clock
    private void awaitPlaying() throws InterruptedException {
        await(() -> player.getCurrentPlayerState() == 334
                && player.getMediaPlayerControl().getBufferPercentage() == 100);
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return player.findViewById(id).getVisibility();
    }

    private int image(int id) {
        // Compares drawables by the resource id that Robolectric's shadow recorded when each was
        // created.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Replays a drag in the order a user's arrives: start, a fromUser progress change, stop. The
     * asserts show progress scaled to 1000. On the 1000 ms trailer 800 becomes 800 ms, and on the
     * 3723 s file 500 becomes 1861500 ms.
     */
    private void drag(int progress) {
        SeekBar bar = player.findViewById(R.id.media_seekBar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onProgressChanged(bar, progress, true);
        listener.onStopTrackingTouch(bar);
        idle(0);
    }

    @Test
    public void activeAccountPlaysPausesSeeksAndEnds() throws InterruptedException {
        activateAccount();
        open(server.baseUrl() + "files/trailer-1s.wav", "imdb");
        // The title stays empty until play starts.
        assertEquals("", text(R.id.vod_title));
        assertEquals(330, player.getCurrentPlayerState());
        assertEquals(View.VISIBLE, visibility(R.id.media_play_icon));
        INotifyService notify = ARouter.getInstance().navigation(INotifyService.class);
        // Ad notices arrive asynchronously, so they are awaited before the backdrop ad service
        // starts; that service is what later gives the pause ad pager its one page.
        await(() -> !notify.getPlayAdNotices().isEmpty());
        player.startBackdropAdService(activity.getSupportFragmentManager(), notify.getPlayAdNotices());

        click(R.id.media_play_icon);
        awaitPlaying();
        assertEquals("Quiet Harbor - Trailer", text(R.id.vod_title));
        assertEquals(View.GONE, visibility(R.id.media_loading_box));
        assertEquals(View.INVISIBLE, visibility(R.id.media_play_icon));
        assertEquals(View.VISIBLE, visibility(R.id.media_bottombox));
        assertEquals(R.drawable.m_play_ic_play, image(R.id.media_play));
        // The file is fully buffered, so the position tracks the looper clock exactly: 300 ms of
        // idle adds 300 ms. Times show as mm:ss, so the 1 s trailer ends at 00:01.
        int start = player.getCurrentPosition();
        idle(300);
        assertEquals(start + 300, player.getCurrentPosition());
        assertEquals("00:00", text(R.id.media_currentTime));
        assertEquals("00:01", text(R.id.media_endTime));

        click(R.id.media_play);
        assertEquals(335, player.getCurrentPlayerState());
        ViewPager ad = player.findViewById(R.id.play_pause_show_ad);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(1, ad.getChildCount());
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.m_play_ic_pause, image(R.id.media_play));
        // While paused, 400 ms of idle leave the position where it was.
        idle(400);
        assertEquals(start + 300, player.getCurrentPosition());

        // The test seeks to 800 while paused, then resumes. 1000 ms of idle would pass 1800 ms,
        // yet the position stops at the 1000 ms duration. The end state follows, with the seek bar
        // at 1000 and the controls replaced by the play icon and the top box.
        drag(800);
        assertEquals(800, player.getCurrentPosition());
        click(R.id.media_play);
        assertEquals(334, player.getCurrentPlayerState());
        assertEquals(View.GONE, ad.getVisibility());
        idle(1000);
        assertEquals(336, player.getCurrentPlayerState());
        assertEquals(1000, player.getCurrentPosition());
        assertEquals("00:01", text(R.id.media_currentTime));
        assertEquals(1000, ((SeekBar) player.findViewById(R.id.media_seekBar)).getProgress());
        assertEquals(View.VISIBLE, visibility(R.id.media_play_icon));
        assertEquals(View.GONE, visibility(R.id.media_bottombox));
        assertEquals(View.VISIBLE, visibility(R.id.media_top_box));
        assertFalse(activity.isFinishing());

        // Reaching the end does not close the screen; only the back button does.
        click(R.id.media_back_iv);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adActivityOpensTheLink() {
        // VodAdActivity reads the link from the ad_jump_link_key extra. Its WebView is the content
        // view's first child, and the shadow reports the URL it last loaded.
        Intent intent = new Intent(app, VodAdActivity.class).putExtra("ad_jump_link_key", server.baseUrl() + "files/poster.png");
        WebView web = (WebView) ((ViewGroup) Robolectric.buildActivity(VodAdActivity.class, intent).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.baseUrl() + "files/poster.png", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void expiredServiceOrMobileDataRefusesPlay() throws InterruptedException {
        open(server.baseUrl() + "files/trailer-1s.wav", null);
        // activateAccount has not run yet, and play is refused with the service-expired toast.
        click(R.id.media_play_icon);
        assertEquals(activity.getString(R.string.m_play_str_code_user_service_expired),
                ShadowToast.getTextOfLatestToast());
        // A real 200 ms wait plus a looper run shows that no delayed start slipped through.
        Thread.sleep(200);
        idle(0);
        assertEquals(330, player.getCurrentPlayerState());
        assertFalse(player.isPlaying());

        activateAccount();
        // Once the account is active, turning off play over mobile data makes the same click raise
        // a dialog instead of playing. The tips text is the second child of the first child of the
        // dialog's content.
        CommonPreference.getInstance().putBoolean("settings_play_mobile_traffic", false);
        click(R.id.media_play_icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.m_play_str_play_the_video_with_mobile_data_tips),
                ((TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals(330, player.getCurrentPlayerState());
    }

    @Test
    public void emptyUrlFinishesAndBadFileStopsInError() throws InterruptedException {
        activateAccount();
        open("", null);
        click(R.id.media_play_icon);
        // The finish can come after the click's own looper run, hence the await; the error-url
        // toast comes with it.
        await(() -> activity.isFinishing());
        assertEquals(activity.getString(R.string.m_play_str_pure_play_state_error_url),
                ShadowToast.getTextOfLatestToast());

        // A second open replaces activity and player. A missing file leaves the player in state
        // 331 and not playing, and this time the screen stays open.
        open(server.baseUrl() + "files/missing.wav", null);
        click(R.id.media_play_icon);
        await(() -> player.getCurrentPlayerState() == 331);
        assertFalse(player.isPlaying());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void timeTextsOfAnHourLongTrailer() throws Exception {
        File wav = tmp.newFile("hour.wav");
        // 3723 s is one hour, two minutes and three seconds. The end time therefore shows hours,
        // as 01:02:03, while times under an hour keep mm:ss.
        writeWav(wav, 3723);
        activateAccount();
        open(wav.getAbsolutePath(), null);
        click(R.id.media_play_icon);
        awaitPlaying();
        idle(0);
        assertEquals("00:00", text(R.id.media_currentTime));
        assertEquals("01:02:03", text(R.id.media_endTime));
        // Dragging to 500 lands at half of 3,723,000 ms, which is 1,861,500 ms, or 31 min 1.5 s,
        // shown as 31:01. One more second gives 1862.5 s, shown as 31:02, so the seconds are cut,
        // not rounded.
        drag(500);
        assertEquals("31:01", text(R.id.media_currentTime));
        assertEquals(1861500, player.getCurrentPosition());
        idle(1000);
        assertEquals("31:02", text(R.id.media_currentTime));
    }

    // 8-bit mono at 1 Hz: one byte a second
    private static void writeWav(File file, int seconds) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(44 + seconds).order(ByteOrder.LITTLE_ENDIAN);
        // The header is the 44-byte PCM layout: RIFF with size 36 plus data, a 16-byte fmt chunk,
        // then a data chunk sized seconds. The fmt chunk holds format 1, one channel, a rate of 1,
        // a byte rate of 1, block align 1 and 8 bits. The samples stay zero from allocate, and
        // duration is data size over byte rate, so 3723 bytes play for 3723 s.
        b.put("RIFF".getBytes()).putInt(36 + seconds).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(1).putInt(1).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(seconds);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
