/*
 * Checks common library helpers under Robolectric, one behaviour per test: preferences shared
 * across threads, toasts from a worker, zipping files, the state for the active network, logging
 * with bad format strings, and GenericBuilder. The threaded tests wait on a CountDownLatch for up
 * to 5 s for the ThreadUtils task before asserting. The toast test then idles the main looper so
 * the posted toast is shown.
 */
package com.cv.media.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.common_utils.utils.storage.FileUtils;
import com.cv.media.lib.common_utils.utils.storage.ZipUtils;
import com.cv.media.lib.hardware.network.ENetworkState;
import com.cv.media.lib.hardware.network.NetworkManager;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.media.m.external.util.GenericBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class CommonLibTest {

    @Test
    public void preferenceWrittenOnWorkerIsReadOnMain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.execute(() -> {
            // If this check fails on the worker, countDown is never reached, so the latch wait
            // times out and the test fails on the main thread.
            assertTrue(Looper.myLooper() != Looper.getMainLooper());
            CommonPreference.getInstance().putInt("key_last_player_type", 3);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The value written on the worker is visible to the test thread once the latch has opened.
        assertEquals(3, CommonPreference.getInstance().getInt("key_last_player_type", -1));
    }

    @Test
    public void toastFromWorkerWithNullContextShowsOnMainThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        ThreadUtils.execute(() -> {
            ToastUtils.showToast(null, "saved");
            // A null context is accepted, and a null message shows no toast, so only one toast is
            // counted.
            ToastUtils.showToast(null, (String) null);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Toasts from a worker are posted to the main looper, so it must run before they are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void zipHoldsTheGivenFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File a = new File(context.getCacheDir(), "a.log");
        File b = new File(context.getCacheDir(), "b.json");
        FileUtils.stringToFile(a, "crash");
        FileUtils.stringToFile(b, "{}");
        // The output is read back as a zip archive with entries named after the input files. The
        // up/ directory is not created here, so the helper has to create it.
        File zip = ZipUtils.mutileFilesToGzip(new File(context.getCacheDir(), "up/f.zip").getPath(), Arrays.asList(a, b));
        try (ZipFile zf = new ZipFile(zip)) {
            assertEquals(2, zf.size());
            // Entry sizes are the uncompressed lengths: 5 for "crash" and 2 for "{}".
            assertEquals(5, zf.getEntry("a.log").getSize());
            assertEquals(2, zf.getEntry("b.json").getSize());
        }
    }

    @Test
    public void networkStateFollowsActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each setActiveNetworkInfo replaces what ConnectivityManager reports, and NetworkManager
        // reflects it on the next call.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(ENetworkState.MOBILE_CONNECTED, NetworkManager.getInstance().getNetworkState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(NetworkManager.getInstance().isWifiConnected());
        // Having no active network at all maps to DISCONNECTED.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(ENetworkState.DISCONNECTED, NetworkManager.getInstance().getNetworkState());
    }

    @Test
    public void loggerSurvivesBadFormatsAndNullMessages() {
        // This format cannot be applied to a string argument, so the logger keeps the raw format,
        // appends the arguments in brackets and does not throw.
        Logger.e("T", "100% %d done", "x");
        // A null message is logged as the text "null".
        Logger.i("T", null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("100% %d done [x]", logs.get(0).msg);
        assertEquals("null", logs.get(1).msg);
    }

    @Test
    public void builderAppliesSettersInOrder() {
        // Each with takes a setter and a value, and build applies them in call order to a fresh
        // list.
        List<Object> built = GenericBuilder.builder(ArrayList<Object>::new)
                .with(List::add, "lang").with(List::add, 7L).build();
        assertEquals(Arrays.asList("lang", 7L), built);
    }
}
