/*
 * Plays audio from a local StubServer through MediaVideoView inside a Robolectric activity. Every
 * callback is recorded as a string in events, so each test can compare the exact order of state
 * changes, info, seek, completion and error reports. setUp wires all listeners before any source
 * is set. Playback time moves as the tests idle the main looper, so the asserted positions match
 * the idled milliseconds.
 */
package com.cv.mobile.c.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MediaVideoViewTest {
    private StubServer server;
    private MediaVideoView view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Port 0 lets the server pick a free port, and baseUrl() then carries it.
        server = StubServer.start(0, new File("stubs/data"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MediaVideoView(activity, null);
        activity.setContentView(view);
        view.setOnMediaPlayerCallback(new OnMediaPlayerCallback() {
            @Override
            public boolean isNeedMute() {
                return false;
            }

            @Override
            public void onStatusChange(int playerStatus, boolean isResetLastPlayTime) {
                events.add("state " + playerStatus);
            }
        });
        view.setOnInfoListener((mp, what, extra, info) -> events.add("info " + what + " " + extra));
        view.setOnSeekCompleteListener(mp -> events.add("seek " + mp.getCurrentPosition()));
        view.setOnCompletionListener(mp -> events.add("completion " + mp.getCurrentPosition()));
        view.setOnErrorListener((mp, what, extra) -> events.add("error " + what + " " + extra));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds, draining the main looper each round so
     * player callbacks posted to it can run. On timeout it returns quietly and leaves the
     * following asserts to fail.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void startBeforePreparedPlaysSeeksAndCompletes() throws InterruptedException {
        view.setVideoPath(server.baseUrl() + "files/tone-2s.wav");
        view.start();
        // start() is called before the source is prepared, so waiting for a full buffer makes sure
        // preparation has finished before the state and the 2000 ms length are checked.
        await(() -> view.getBufferPercentage() == 100);
        assertEquals(334, view.getCurrentPlayerState());
        assertEquals(2000, view.getDuration());

        idleFor(700);
        assertEquals(700, view.getCurrentPosition());
        // Trace: 700 ms played, then a seek to 1200. Another 300 ms while paused leaves 1200, 500
        // ms more gives 1700, and a further 400 ms stops at the 2000 ms end rather than 2100.
        view.seekTo(1200);
        idleFor(0);
        view.pause();
        idleFor(300);
        assertEquals(1200, view.getCurrentPosition());
        view.start();
        idleFor(500);
        assertEquals(1700, view.getCurrentPosition());
        idleFor(400);
        assertEquals(2000, view.getCurrentPosition());
        view.onDestroy();
        assertNull(view.getMediaPlayer());
        assertEquals(List.of("state 332", "state 333", "info 1000001 2", "state 334", "seek 1200",
                "state 335", "state 334", "state 336", "completion 2000", "state 330"), events);
    }

    @Test
    public void missingOrMalformedSourceReportsError() throws InterruptedException {
        view.setVideoPath(server.baseUrl() + "files/missing.wav");
        view.start();
        await(() -> view.getCurrentPlayerState() == 331);
        // Setting a new path on the failed view reports 330 and then 332 again before the .srt
        // file fails as malformed.
        view.setVideoPath(server.baseUrl() + "files/sub-en.srt");
        await(() -> view.getCurrentPlayerState() == 331);
        assertEquals(List.of("state 332", "state 331", "error 1 " + MediaPlayer.MEDIA_ERROR_IO,
                "state 330", "state 332", "state 331", "error 1 " + MediaPlayer.MEDIA_ERROR_MALFORMED), events);
    }
}
