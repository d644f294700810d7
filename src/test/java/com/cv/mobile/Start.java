/*
 * Opens one screen of the app against a StubServer serving stubs/data and prints what it shows.
 * start picks the screen from system properties: a trailer URL routes to /play/trailerPlay, the
 * cache or list options put a routed fragment into a bare FragmentActivity, and otherwise the play
 * service opens a video's activity from a launcher activity. Routed activities are recovered from
 * the next started intent by started. settle then runs the main looper until the visible texts
 * stop changing, and the texts, any toast and a PNG of the decor view are printed before the
 * server stops.
 */
package com.cv.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cv.media.c.config.appconfig.AppConfigManager;
import com.cv.media.c.interfaces.service.play.IPlayService;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.mobile.m.profile.fragment.VodMixFragment;
import com.cv.mobile.m.profile.viewmodel.BaseVodMixViewModel.VodMixType;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

// The program's start command (README "Start"), not part of the test run: the server stand-in on loopback, then
// one screen of the app: -Dvod.video=<id> (default 1001), -Dvod.trailer=<url>, -Dvod.cache, -Dvod.list=<type>.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0, new File("stubs/data"));
        // The base URL is stored before startWakaMobile so the config fetch goes to the local
        // server.
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
        AppConfigManager.getInstance().startWakaMobile(); // the app fetched it from the default address at its start
        Application app = RuntimeEnvironment.getApplication();
        String trailer = System.getProperty("vod.trailer");
        String list = System.getProperty("vod.list");
        String name;
        Activity screen;
        try {
            if (trailer != null) {
                Bundle extras = new Bundle();
                // A value starting with http is used as is; any other value is resolved against
                // the server's base URL.
                extras.putString("play_url", trailer.startsWith("http") ? trailer : server.baseUrl() + trailer);
                extras.putString("play_title", "Trailer");
                ARouter.getInstance().build("/play/trailerPlay").with(extras).navigation();
                // Under Robolectric, starting an activity only records its intent, so started
                // builds the activity from that intent.
                screen = started(app);
                name = "trailer";
            } else if (System.getProperty("vod.cache") != null || list != null) {
                Bundle args = new Bundle();
                String path = "/profile/p_profile_fragment_watch_offline";
                name = "cache";
                if (list != null) {
                    // vod.list names a VodMixType without its PROFILE_ prefix, in any case:
                    // -Dvod.list=abc looks up PROFILE_ABC, and an unknown name makes valueOf throw
                    // IllegalArgumentException.
                    args.putSerializable(VodMixFragment.KEY_TYPE, VodMixType.valueOf("PROFILE_" + list.toUpperCase(Locale.US)));
                    path = "/profile/p_profile_fragment_vod_mix";
                    name = list;
                }
                FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                FrameLayout frame = new FrameLayout(host);
                // The fragment needs a container with an id, and generateViewId gives one that
                // does not clash with the app's resource ids.
                frame.setId(View.generateViewId());
                host.setContentView(frame);
                // For a fragment route, navigation returns the fragment instance, which is then
                // added by hand.
                Fragment fragment = (Fragment) ARouter.getInstance().build(path).with(args).navigation();
                host.getSupportFragmentManager().beginTransaction().add(frame.getId(), fragment).commitNow();
                screen = host;
            } else {
                // A non-numeric value throws NumberFormatException before any screen is opened.
                long video = Long.parseLong(System.getProperty("vod.video", "1001"));
                Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
                // The play service starts the detail activity from this launcher, and started then
                // picks up that recorded intent.
                ARouter.getInstance().navigation(IPlayService.class).startVodPlayActivity(launcher, video);
                screen = started(app);
                name = "detail-" + video;
            }
            List<String> texts = settle(screen.getWindow().getDecorView());
            System.out.println("== " + name + " (server stand-in at " + server.baseUrl() + ")");
            texts.forEach(System.out::println);
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("png: " + screenshot(screen.getWindow().getDecorView(), name));
        } finally {
            server.stop();
        }
    }

    /**
     * Builds the target class of the next recorded intent, passing that intent along. An activity
     * must have been started before this is called.
     */
    private static Activity started(Application app) throws ClassNotFoundException {
        Intent intent = shadowOf(app).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // runs the main looper until the visible texts stay the same for a second (at most 15 s)
    private static List<String> settle(View root) throws InterruptedException {
        List<String> last = new ArrayList<>();
        for (int i = 0, same = 0; i < 150 && same < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads, such as network loading, time to deliver
            // results between looper rounds.
            Thread.sleep(100);
            List<String> now = new ArrayList<>();
            texts(root, now);
            // Any change resets the count to zero, so the returned list is the snapshot that
            // stayed unchanged for the final rounds.
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
        return last;
    }

    private static void texts(View view, List<String> out) {
        // A hidden view and its whole subtree are skipped. Texts are collected in depth-first view
        // order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static File screenshot(View decor, String name) throws Exception {
        // Draws the decor view at its laid-out size. The class's NATIVE graphics mode makes this
        // draw real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshots", name + ".png");
        // Creates target/screenshots if needed; a later run with the same name overwrites the
        // file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
