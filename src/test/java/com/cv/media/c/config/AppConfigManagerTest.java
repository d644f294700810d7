/*
 * Checks that AppConfigManager loads its configuration from a StubServer serving stubs/data when
 * one is reachable, and from the app's bundled assets when the configured base URL refuses
 * connections. Each test writes the base URL into CommonPreference, resets the singleton by
 * reflection and reruns the application's onCreate through startApp. It then polls the manager's
 * getters with await until the loaded values appear. The fallback test never starts a server, so
 * the server field stays null and tearDown skips it.
 */
package com.cv.media.c.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cv.media.c.config.appconfig.AppConfigManager;
import com.cv.media.c.config.model.PlayerPicker;
import com.cv.media.c.config.model.SubLangDo;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.lib.geoip.manager.GeoIPManager;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppConfigManagerTest {
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void appStartTakesTheServersConfig() throws Exception {
        server = StubServer.start(0, new File("stubs/data"));
        AppConfigManager config = startApp(server.baseUrl());
        // The condition waits for every value the assertions below read, including the GeoIP
        // country code, so the asserts do not race the asynchronous loading.
        await(() -> config.getFeedbackMsg() != null && config.getPlayerPickerList() != null
                && config.getPlayType() == MediaPlayType.MPT && codes(config).contains("fr")
                && "BR".equals(GeoIPManager.getInstance().getCountryCode()));

        // Feedback is compared as parsed JSON, so formatting differences in the served string do
        // not matter.
        JsonObject data = json("stubs/data/config.json").getAsJsonObject();
        assertEquals(data.get("feedback"), JsonParser.parseString(config.getFeedbackMsg()));
        assertEquals(Arrays.asList("en", "es", "pt", "fr"), codes(config));
        List<PlayerPicker> pickers = config.getPlayerPickerList();
        assertEquals("trailer", pickers.get(0).getFormat());
        assertEquals(1, pickers.get(1).getPlayerType());
        // Only the first argument changes between these two calls, and that alone flips the
        // result, so the second picker matches on that field.
        assertTrue(pickers.get(1).isMatch("robolectric", "m", "h", "d", "c", 35, 1, "mp4"));
        assertFalse(pickers.get(1).isMatch("other", "m", "h", "d", "c", 35, 1, "mp4"));
    }

    @Test
    public void serverDownFallsBackToTheAssets() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the OS, and closing the socket right away leaves a
        // port that refuses connections, so the config fetch fails quickly.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppConfigManager config = startApp("http://127.0.0.1:" + closedPort + "/");
        await(() -> config.getFeedbackMsg() != null);

        // With no server, the values come from src/main/assets: issues.json for feedback, plus a
        // language list and play type that differ from the served ones.
        assertEquals(json("src/main/assets/issues/issues.json"), JsonParser.parseString(config.getFeedbackMsg()));
        assertEquals(Arrays.asList("en", "pt", "es"), codes(config));
        assertEquals(MediaPlayType.MPQ, config.getPlayType());
    }

    // The Robolectric application starts before a test can set server_base_url, and AppConfigManager is a singleton
    // that outlives each test's application: clear it, as a new process has it, and run the application's start again.
    private static AppConfigManager startApp(String baseUrl) throws Exception {
        // The URL is stored before onCreate reruns so that the restarted application picks it up.
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, baseUrl);
        Field instance = AppConfigManager.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        // Nulling the static field makes the next getInstance build a fresh manager instead of
        // returning one left over from an earlier test.
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        return AppConfigManager.getInstance();
    }

    /**
     * Keeps the codes in config order, so the assertions check order as well as content.
     */
    private static List<String> codes(AppConfigManager config) {
        List<String> codes = new ArrayList<>();
        for (SubLangDo lang : config.getSubLangConfig().getLanguages()) {
            codes.add(lang.getCode());
        }
        return codes;
    }

    private static JsonElement json(String path) throws Exception {
        return JsonParser.parseString(Files.readString(Path.of(path)));
    }

    /**
     * Polls every 20 ms up to 500 times, about 10 s. On timeout it returns without failing and
     * leaves the asserts to report the unmet condition.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }
}
