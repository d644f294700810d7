/*
 * Drives the stream proxies against a StubServer serving stubs/data and checks the bytes a player
 * gets when it reads the proxied link. The config helper wires each proxy's stream factory and
 * MptListener to three recording lists, so progress percents, stream event codes and engine events
 * can be asserted afterwards even when they arrive on proxy threads. setUp starts the server and
 * NetworkStatStream channel 1 before each test, and tearDown shuts both down. The read helper
 * fetches a link over HTTP with an open-ended Range header, the way a player resumes.
 */
package com.cv.media.c.proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.cv.media.c.proxy.proxy.mpqproxy.StreamProxyImpl;
import com.cv.media.c.proxy.proxy.mptproxy.MptListener;
import com.cv.media.c.proxy.proxy.prpdproxy.PrpdStreamProxy;
import com.cv.media.c.proxy.proxy.proxycommon.NetworkStatStream;
import com.cv.media.c.proxy.proxy.proxycommon.NetworkStatStreamFactory;
import com.cv.media.c.proxy.proxy.proxycommon.StreamProxy;
import com.cv.media.c.proxy.proxy.proxycommon.StreamProxyConfig;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.stream.prt.utils.JniApiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StreamProxyTest {
    private static final File DATA = new File("stubs/data");

    private StubServer server;
    /**
     * The lists are copy-on-write because proxy threads append to them while the test thread reads
     * them.
     */
    private final List<Integer> percents = new CopyOnWriteArrayList<>();
    private final List<Integer> streamEvents = new CopyOnWriteArrayList<>();
    private final List<Object> engineEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start(0, DATA);
        NetworkStatStream.init(1);
    }

    @After
    public void tearDown() {
        NetworkStatStream.shutdown(1);
        server.stop();
    }

    @Test
    public void prpdProxyResolvesTheCloudFileAndRelaysItWhole() throws Exception {
        // The PRPD proxy resolves the file id through the server at this stored base URL, so the
        // URL is written first.
        CommonPreference.getInstance().putString(CommonPreference.KEY_SERVER_BASE_URL, server.baseUrl());
        // The 10485760-byte (10 MiB) preload limit is far larger than the file, so the whole file
        // is relayed from the preload.
        StreamProxyConfig config = config(10485760L);
        config.setFileId("R1001-S1E1-EN-1080P");
        StreamProxy proxy = new PrpdStreamProxy(config);
        proxy.startChannel();
        NetworkStatStream.preloadBegin();
        assertTrue(proxy.preloadCache());
        String link = proxy.getProxiedLink(null, null, null);

        // The link is on loopback with whatever port was bound, and it keeps the resolved file's
        // path.
        assertTrue(link, link.matches("http://127\\.0\\.0\\.1:\\d+/files/tone-3s\\.wav"));
        assertArrayEquals(media("tone-3s.wav"), read(link, 0));
        assertEquals(100, (int) percents.get(percents.size() - 1));
        // Progress must report a value below 100 before ending at 100, which shows it was reported
        // step by step.
        assertTrue(percents.toString(), percents.get(0) < 100);
        // The received total is asserted exactly, so a second fetch of the file from the source
        // would show up here.
        assertEquals(24044, NetworkStatStream.getTotalBytesReceivedAll());
        assertEquals(Arrays.asList(902, 903), streamEvents);
        assertEquals(Arrays.asList(MediaPlayType.MPQ), engineEvents);
        int channel = proxy.getChannelId();
        // A positive speed shows the native layer tracks this channel. After shutdown, the same id
        // answers -1.
        assertTrue(JniApiImpl.getInstance().getDownSpeed(channel) > 0);

        proxy.shutdown();
        assertEquals(-1, JniApiImpl.getInstance().getDownSpeed(channel));
        // After shutdown, the proxied link no longer answers.
        assertThrows(IOException.class, () -> read(link, 0));
    }

    @Test
    public void mpqProxyServesThePreloadThenTheRestAndRanges() throws Exception {
        String url = server.baseUrl() + "files/tone-2s.wav";
        // Only the first 1000 bytes are preloaded, so the rest must be fetched from the source on
        // demand.
        StreamProxy proxy = mpqProxy(url, 1000);
        assertTrue(proxy.preloadCache());
        proxy.start();
        String link = proxy.getProxiedLink(url, "none", null);
        byte[] whole = media("tone-2s.wav");

        assertArrayEquals(whole, read(link, 0));
        // A read from byte 5000 must return exactly the file's tail, which shows the proxy honours
        // the Range start.
        assertArrayEquals(Arrays.copyOfRange(whole, 5000, whole.length), read(link, 5000));
        // the preloaded 1000 bytes are fetched once; each read fetches only what follows them
        assertEquals(1000 + (16044 - 1000) + (16044 - 5000), NetworkStatStream.getTotalBytesReceivedAll());
        // The single engine event is the play type matching the MPQ_CDN protocol that mpqProxy
        // sets.
        assertEquals(Arrays.asList(MediaPlayType.MPQ_CDN), engineEvents);
        proxy.shutdown();
        assertThrows(IOException.class, () -> read(link, 0));
    }

    @Test
    public void sourceFailuresReachTheListeners() throws Exception {
        StreamProxy missing = mpqProxy(server.baseUrl() + "files/missing.wav", 1000);
        // The preload fails for a missing file, and the listener's second call carries a
        // FileNotFoundException, the type HttpURLConnection throws for an error response.
        assertFalse(missing.preloadCache());
        assertTrue(engineEvents.toString(), engineEvents.get(1) instanceof FileNotFoundException);
        missing.shutdown();

        // the source goes away after the preload: the relay reports the stream unplayable (info 5)
        List<Integer> infos = new CopyOnWriteArrayList<>();
        // This test uses its own server so the source can be stopped partway through while the
        // shared server keeps running.
        StubServer source = StubServer.start(0, DATA);
        String url = source.baseUrl() + "files/tone-2s.wav";
        StreamProxy proxy = mpqProxy(url, 1000);
        proxy.setOnInfoListener((info, sessionId, what, extra, message) -> infos.add(info));
        assertTrue(proxy.preloadCache());
        proxy.start();
        // Once the source is stopped after the preload, only the 1000 cached bytes are left to
        // serve.
        source.stop();
        // The client still receives exactly the preloaded 1000 bytes; the failure reaches it only
        // through the info listener.
        assertEquals(1000, read(proxy.getProxiedLink(url, "none", null), 0).length);
        assertEquals(Arrays.asList(5), infos);
        proxy.shutdown();
    }

    /**
     * Builds an MPQ proxy for one URL with the given preload size, reporting into this instance's
     * recorders.
     */
    private StreamProxy mpqProxy(String url, long preCacheFirstSize) {
        StreamProxyConfig config = config(preCacheFirstSize);
        config.setCacheUrl(url);
        config.setProtocol("MPQ_CDN");
        return new StreamProxyImpl(config);
    }

    /**
     * The stream factory's first callback records event codes and its second records progress
     * percents. The MptListener is a dynamic proxy that records the first argument of every call
     * made on it.
     */
    private StreamProxyConfig config(long preCacheFirstSize) {
        StreamProxyConfig config = new StreamProxyConfig();
        config.setPreCacheFirstSize(preCacheFirstSize);
        config.setStreamFactory(new NetworkStatStreamFactory(
                (what, extra, string) -> streamEvents.add(what), (partCount, percent) -> percents.add(percent)));
        config.setMptListener((MptListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MptListener.class},
                (p, method, args) -> {
                    engineEvents.add(args[0]);
                    return null;
                }));
        return config;
    }

    private static byte[] media(String name) throws IOException {
        return Files.readAllBytes(new File(DATA, "files/" + name).toPath());
    }

    /**
     * The 5 s read timeout turns a stalled relay into an IOException instead of a hung test.
     */
    private static byte[] read(String link, long from) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
        connection.setRequestProperty("Range", "bytes=" + from + "-");
        connection.setReadTimeout(5000);
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }
}
