// Stands in for the native ijkplayer engine: reads a WAV file or loopback URL and plays it against the clock, no output.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final String TAG = IjkMediaPlayer.class.getSimpleName();
    // a WAV file has no video stream: the size reported is a fixed 16:9 one
    private static final int VIDEO_WIDTH = 320;
    private static final int VIDEO_HEIGHT = 180;
    private static final long RESUME_AHEAD_MS = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mCheck = this::check;
    private String mPath;
    private long mByteRate;
    private int mBlockAlign;
    private volatile long mDataSize;
    private volatile long mLoaded;
    private volatile boolean mReleased;
    private boolean mStarted;
    private boolean mBuffering;
    private long mPosition;
    private long mSince;
    private OnPreparedListener mOnPreparedListener;
    private OnInfoListener mOnInfoListener;
    private OnErrorListener mOnErrorListener;
    private OnCompletionListener mOnCompletionListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;

    public void setDataSource(String path) {
        mPath = path;
    }

    public void prepareAsync() {
        new Thread(this::load, TAG).start();
    }

    private void load() {
        int extra = MediaPlayer.MEDIA_ERROR_IO;
        URL url = null;
        try {
            url = mPath.startsWith("/") ? new File(mPath).toURI().toURL() : new URL(mPath);
            // Only files and loopback hosts are opened, whereas ijkplayer opens any URL its ffmpeg
            // build supports.
            if (!url.getProtocol().equals("file") && !url.getHost().matches("127\\.0\\.0\\.1|localhost")) {
                throw new IOException("not a loopback address");
            }
            try (InputStream in = new BufferedInputStream(url.openStream())) {
                extra = MediaPlayer.MEDIA_ERROR_MALFORMED;
                readHeader(new DataInputStream(in));
                extra = MediaPlayer.MEDIA_ERROR_IO;
                // Listeners are called without null checks, unlike ijkplayer's notify methods, so
                // each must be set before use; onPrepared comes once the header is read, before
                // any data.
                post(() -> mOnPreparedListener.onPrepared(this));
                byte[] buf = new byte[65536];
                int n = 0;
                while (!mReleased && mLoaded < mDataSize
                        && (n = in.read(buf, 0, (int) Math.min(buf.length, mDataSize - mLoaded))) > 0) {
                    mLoaded += n;
                    mHandler.removeCallbacks(mCheck);
                    mHandler.post(mCheck);
                }
                if (n < 0) {
                    mDataSize = mLoaded;
                    mHandler.post(mCheck);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "can't play " + url + ": " + e);
            int error = extra;
            post(() -> mOnErrorListener.onError(this, MediaPlayer.MEDIA_ERROR_UNKNOWN, error));
        }
    }

    private void readHeader(DataInputStream in) throws IOException {
        String riff = tag(in);
        le(in, 4);
        // Any input other than a WAV file fails as malformed, whereas ijkplayer demuxes and
        // decodes the usual container formats.
        if (!riff.equals("RIFF") || !tag(in).equals("WAVE")) {
            throw new IOException("not a WAV file");
        }
        for (String id = tag(in); !id.equals("data"); id = tag(in)) {
            long size = le(in, 4) + 1 & ~1L;
            if (id.equals("fmt ")) {
                le(in, 8);
                mByteRate = le(in, 4);
                mBlockAlign = (int) le(in, 2);
                size -= 14;
            }
            in.readFully(new byte[(int) size]);
        }
        mDataSize = le(in, 4);
        if (mByteRate == 0 || mBlockAlign == 0) {
            throw new IOException("no fmt chunk before data");
        }
    }

    private static String tag(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return new String(b, StandardCharsets.US_ASCII);
    }

    private static long le(DataInputStream in, int bytes) throws IOException {
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v |= (long) in.readUnsignedByte() << (8 * i);
        }
        return v;
    }

    private void post(Runnable r) {
        mHandler.post(() -> {
            if (!mReleased) {
                r.run();
            }
        });
    }

    private long loadedMs() {
        return Math.min(mLoaded, mDataSize) * 1000 / mByteRate;
    }

    private void check() {
        mHandler.removeCallbacks(mCheck);
        if (!mStarted) {
            return;
        }
        long loaded = loadedMs();
        long pos = getCurrentPosition();
        if (pos >= getDuration()) {
            mPosition = pos;
            mStarted = false;
            mOnCompletionListener.onCompletion(this);
            return;
        }
        if (!mBuffering && pos >= loaded) {
            mPosition = pos;
            mBuffering = true;
            mOnInfoListener.onInfo(this, MEDIA_INFO_BUFFERING_START, 0, null);
        } else if (mBuffering && loaded >= Math.min(getDuration(), mPosition + RESUME_AHEAD_MS)) {
            mSince = SystemClock.uptimeMillis();
            mBuffering = false;
            mOnInfoListener.onInfo(this, MEDIA_INFO_BUFFERING_END, 0, null);
        }
        if (!mBuffering) {
            mHandler.postAtTime(mCheck, mSince + loaded - mPosition);
        }
    }

    public void start() {
        if (mStarted) {
            return;
        }
        if (mPosition >= getDuration()) {
            mPosition = 0;
        }
        mStarted = true;
        mSince = SystemClock.uptimeMillis();
        check();
    }

    public void pause() {
        mPosition = getCurrentPosition();
        mStarted = false;
    }

    public void seekTo(long msec) {
        mPosition = Math.max(0, Math.min(msec, getDuration()));
        mSince = SystemClock.uptimeMillis();
        post(() -> mOnSeekCompleteListener.onSeekComplete(this));
        check();
    }

    public void release() {
        mReleased = true;
        mStarted = false;
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return mStarted;
    }

    @Override
    public long getCurrentPosition() {
        if (!mStarted || mBuffering) {
            return mPosition;
        }
        return Math.min(mPosition + SystemClock.uptimeMillis() - mSince, Math.max(loadedMs(), mPosition));
    }

    @Override
    public long getDuration() {
        return mByteRate == 0 ? 0 : mDataSize * 1000 / mByteRate;
    }

    @Override
    public String getVideoCodecName() {
        return null;
    }

    public int getVideoWidth() {
        // ijkplayer reports the size of a decoded video stream, which stays 0 when there is none.
        return VIDEO_WIDTH;
    }

    public int getVideoHeight() {
        return VIDEO_HEIGHT;
    }

    public long getAudioCachedDuration() {
        return loadedMs() - getCurrentPosition();
    }

    public long getAudioCachedBytes() {
        return getAudioCachedDuration() * mByteRate / 1000;
    }

    // ffmpeg's WAV demuxer reads packets of 1024 sample frames
    public long getAudioCachedPackets() {
        return getAudioCachedBytes() / (1024L * mBlockAlign);
    }

    public long getVideoCachedDuration() {
        return 0;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    public long getVideoCachedPackets() {
        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }
}
