/*
 * Relays one media source to a local player over HTTP. preloadCache() resolves the source through
 * the subclass, reads its first bytes into memory and learns its length. Each connection accepted
 * after start() then gets a response head, the cached bytes from its requested offset, and the
 * rest read from the source with a Range request. mSource, mCache and mLength are written by the
 * preload and read by the per-client threads, and every block read is reported to JniApiImpl under
 * mChannelId. shutdown() stops the channel and closes the server and live clients, and a later
 * start() opens a new channel.
 */
package com.cv.media.c.proxy.proxy.proxycommon;

import android.net.Uri;
import android.text.TextUtils;

import com.cv.media.c.proxy.proxy.mptproxy.MptListener;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.lib.log.Logger;
import com.stream.prt.utils.JniApiImpl;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// A local HTTP proxy on 127.0.0.1: preloads the head of the source, then relays it (and the rest) to the player.
public abstract class StreamProxy {
    private static final String TAG = StreamProxy.class.getSimpleName();
    private static final int INFO_UNSTREAMABLE = 5;
    /**
     * Matches a header such as "Range: bytes=300-" in any case; group 1 is the start, and any end
     * after the dash is ignored.
     */
    private static final Pattern RANGE = Pattern.compile("(?i)range:\\s*bytes=(\\d+)-.*");

    protected final StreamProxyConfig mConfig;
    private final Set<Socket> mClients = ConcurrentHashMap.newKeySet();
    private OnProxyInfoListener mInfoListener;
    private ServerSocket mServer;
    /**
     * A value of -1 marks a stopped channel, and start() then opens a new one.
     */
    private volatile int mChannelId = JniApiImpl.getInstance().startChannel();
    private volatile String mSource;
    /**
     * Replaced whole by preloadCache(); serve() reads it once into a local, so one client sees one
     * array.
     */
    private volatile byte[] mCache = new byte[0];
    /**
     * Stays -1 until known: it is set from the first offset-0 Content-Length, or to the cached
     * size when the preload hits end of stream.
     */
    private volatile long mLength = -1;

    protected StreamProxy(StreamProxyConfig config) {
        mConfig = config;
    }

    protected abstract String resolveSource() throws Exception;

    public void setOnInfoListener(OnProxyInfoListener listener) {
        mInfoListener = listener;
    }

    public void startChannel() throws IOException {
        start();
    }

    public synchronized void start() throws IOException {
        if (mServer == null) {
            if (mChannelId == -1) {
                mChannelId = JniApiImpl.getInstance().startChannel();
            }
            // Port 0 lets the system pick a free loopback port, which getProxiedLink() reads.
            ServerSocket server = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
            mServer = server;
            new Thread(() -> accept(server), TAG).start();
        }
    }

    public boolean preloadCache() {
        try {
            mSource = resolveSource();
            ByteArrayOutputStream cache = new ByteArrayOutputStream();
            try (InputStream in = open(0)) {
                long want = mConfig.getPreCacheFirstSize();
                // open(0) has already run, so mLength may be known here: want 1048576 with length
                // 524288 gives whole 524288, and 8192 bytes then report 1 percent.
                long whole = mLength > 0 ? Math.min(want, mLength) : want;
                byte[] buf = new byte[8192];
                int n = 0;
                // Each read asks for at most what is left of want, so the cache never grows past
                // it.
                while (cache.size() < want && (n = in.read(buf, 0, (int) Math.min(buf.length, want - cache.size()))) > 0) {
                    cache.write(buf, 0, n);
                    JniApiImpl.getInstance().onData(mChannelId, n);
                    preloadUpdate((int) (cache.size() * 100 / whole));
                }
                // n is -1 only if the source ended before want was reached, so the cache holds all
                // of it.
                if (n < 0) {
                    mLength = cache.size();
                }
            }
            mCache = cache.toByteArray();
            preloadUpdate(100);
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "preload of %s failed: %s", mSource, e);
            MptListener listener = mConfig.getMptListener();
            if (listener != null) {
                listener.onError(e);
            }
            return false;
        }
    }

    public String getProxiedLink(String url, String cipher, String extra) {
        return "http://127.0.0.1:" + mServer.getLocalPort() + Uri.parse(mSource).getPath();
    }

    public int getChannelId() {
        return mChannelId;
    }

    public synchronized void shutdown() throws IOException {
        // The channel is marked -1 first so a later start() opens a fresh one; closing the server
        // ends the accept thread.
        JniApiImpl.getInstance().stopChannel(mChannelId);
        mChannelId = -1;
        if (mServer != null) {
            mServer.close();
            mServer = null;
        }
        for (Socket client : mClients) {
            client.close();
        }
    }

    protected void playType(String protocol) {
        MptListener listener = mConfig.getMptListener();
        if (listener != null && !TextUtils.isEmpty(protocol)) {
            // For example, "mpt-cdn" becomes MPT_CDN; a name with no matching constant makes
            // valueOf throw IllegalArgumentException.
            listener.onPlayType(MediaPlayType.valueOf(protocol.toUpperCase(Locale.ROOT).replace('-', '_')));
        }
    }

    private InputStream open(long offset) throws IOException {
        URLConnection connection = new URL(mSource).openConnection();
        if (offset > 0) {
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        InputStream in = connection.getInputStream();
        // For file: sources the offset is reached by skipping; an HTTP reply without Content-Range
        // would start at byte 0, so it is refused.
        if (offset > 0 && "file".equals(connection.getURL().getProtocol())) {
            in.skip(offset); // a local file has no ranges
        } else if (offset > 0 && connection.getHeaderField("Content-Range") == null) {
            in.close();
            throw new IOException("source ignores ranges: " + mSource);
        }
        if (offset == 0 && mLength < 0) {
            mLength = connection.getContentLengthLong();
        }
        NetworkStatStreamFactory factory = mConfig.getStreamFactory();
        return factory != null ? factory.create(in) : in;
    }

    private void preloadUpdate(int percent) {
        NetworkStatStreamFactory factory = mConfig.getStreamFactory();
        if (factory != null) {
            factory.onCacheUpdate(1, percent);
        }
    }

    private void accept(ServerSocket server) {
        try {
            while (true) {
                Socket client = server.accept();
                // A connection accepted as the server closes is dropped; an accept() that is
                // blocked at close throws and is logged below.
                if (server.isClosed()) {
                    client.close();
                    return;
                }
                new Thread(() -> serve(client), TAG).start();
            }
        } catch (IOException e) {
            Logger.i(TAG, "proxy closed: %s", e.getMessage());
        }
    }

    private void serve(Socket client) {
        mClients.add(client);
        try (Socket s = client; OutputStream out = s.getOutputStream()) {
            long from = requestedOffset(s.getInputStream());
            // A snapshot; at -1 no length headers are sent and the body runs until the source
            // ends.
            long length = mLength;
            StringBuilder head = new StringBuilder(from > 0 ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            if (length >= 0) {
                // For example, length 1000, 400 cached bytes and Range bytes=300- give 206,
                // Content-Length 700 and Content-Range bytes 300-999/1000, then cache bytes
                // 300-399, then a relay from 400.
                head.append("Content-Length: ").append(length - from).append("\r\n");
                if (from > 0) {
                    head.append("Content-Range: bytes ").append(from).append('-').append(length - 1).append('/').append(length).append("\r\n");
                }
            }
            out.write(head.append("Connection: close\r\n\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            byte[] cache = mCache;
            if (from < cache.length) {
                out.write(cache, (int) from, cache.length - (int) from);
            }
            // An offset past the cache, such as 600 with 400 cached bytes, is relayed straight
            // from 600.
            long at = Math.max(from, cache.length);
            if (length < 0 || at < length) {
                relay(at, out);
            }
        } catch (IOException e) {
            Logger.i(TAG, "client gone: %s", e.getMessage());
        } finally {
            mClients.remove(client);
        }
    }

    private void relay(long offset, OutputStream out) throws IOException {
        InputStream in;
        try {
            in = open(offset);
        } catch (IOException e) {
            // The player learns that this offset could not be opened before the error ends this
            // client's response.
            if (mInfoListener != null) {
                mInfoListener.onProxyInfo(INFO_UNSTREAMABLE, mChannelId, 0, offset, e.getMessage());
            }
            throw e;
        }
        try (InputStream source = in) {
            byte[] buf = new byte[8192];
            for (int n; (n = source.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                JniApiImpl.getInstance().onData(mChannelId, n);
            }
        }
    }

    private static long requestedOffset(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
        long from = 0;
        // Stops at the blank line that ends the headers or at a closed stream; a later Range line
        // wins.
        for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
            Matcher m = RANGE.matcher(line);
            if (m.matches()) {
                from = Long.parseLong(m.group(1));
            }
        }
        return from;
    }
}
