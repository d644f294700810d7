/*
 * Video view that drives an IjkMediaPlayer through the MediaController control interface and sizes
 * a black render view to the video's shape. Two states are kept: mCurrentState is what the player
 * is doing and mTargetState is what callers asked for, so start, pause and seek calls made before
 * preparation are remembered and applied in onPrepared. Setting a URI, or enabling opening, calls
 * openVideo, which releases any old player, builds a new one, wires its callbacks and prepares it
 * asynchronously. Every change of mCurrentState is pushed to the OnMediaPlayerCallback.
 */
package com.cv.mobile.c.player;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.cv.media.lib.log.Logger;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MediaVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    private static final String TAG = MediaVideoView.class.getSimpleName();
    private static final int STATE_IDLE = 330;
    private static final int STATE_ERROR = 331;
    private static final int STATE_PREPARING = 332;
    private static final int STATE_PREPARED = 333;
    private static final int STATE_PLAYING = 334;
    private static final int STATE_PAUSED = 335;
    private static final int STATE_PLAYBACK_COMPLETED = 336;
    /**
     * Info code used to report the picked player type through the info listener once the player is
     * prepared.
     */
    private static final int INFO_PLAYER_TYPE = 1000001;

    /**
     * Child sized in onMeasure to match the video's aspect ratio; any space left around it shows
     * the layout's own background.
     */
    private final View mRenderView;
    private Uri mUri;
    private IjkMediaPlayer mMediaPlayer;
    private int mPlayerType;
    /**
     * Changed only through setState, so the callback sees every transition.
     */
    private int mCurrentState = STATE_IDLE;
    /**
     * Requested end state, applied when preparation finishes.
     */
    private int mTargetState = STATE_IDLE;
    /**
     * Position to seek to once prepared; 0 means none, so a seek to the very start before
     * preparation is not queued.
     */
    private int mSeekWhenPrepared;
    /**
     * While false, openVideo does nothing, so a URI can be set now and opened later through
     * setEnableOpenVideo(true).
     */
    private boolean mEnableOpenVideo = true;
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Explicit display ratio set by the caller; at 0 or below onMeasure falls back to video width
     * over height.
     */
    private double mDisplayAspectRatio;
    /**
     * 0 fits the video inside the view, 1 fills it.
     */
    private int mAspectRatio;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private OnMediaPlayerCallback mOnMediaPlayerCallback;

    public MediaVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRenderView = new View(context);
        mRenderView.setBackgroundColor(Color.BLACK);
        addView(mRenderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new source drops any seek queued for the previous one.
        mSeekWhenPrepared = 0;
        openVideo();
    }

    public void setEnableOpenVideo(boolean enable) {
        mEnableOpenVideo = enable;
        // Opens only when no player exists yet, so enabling again does not restart current
        // playback.
        if (enable && mMediaPlayer == null) {
            openVideo();
        }
    }

    private void openVideo() {
        if (mUri == null || !mEnableOpenVideo) {
            return;
        }
        // Passing false keeps the target state, so a start requested before the new source was set
        // still happens after preparation.
        release(false);
        // The picker gets the URL's extension, for example "mp4" for a link ending in video.mp4.
        mPlayerType = PlayerHelper.getInstance().pickPlayerType(MimeTypeMap.getFileExtensionFromUrl(mUri.toString()));
        Logger.i(TAG, "open %s with player type %d", mUri, mPlayerType);
        mMediaPlayer = new IjkMediaPlayer();
        mMediaPlayer.setOnPreparedListener(this::onPrepared);
        mMediaPlayer.setOnErrorListener(this::onError);
        // Sets both current and target state to completed, so isInPlaybackState still allows start
        // and seek after the end.
        mMediaPlayer.setOnCompletionListener(mp -> {
            setState(STATE_PLAYBACK_COMPLETED);
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        });
        // Reports the info as not handled when no listener is set.
        mMediaPlayer.setOnInfoListener((mp, what, extra, info) ->
                mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra, info));
        mMediaPlayer.setOnSeekCompleteListener(mp -> {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(mp);
            }
        });
        mMediaPlayer.setDataSource(mUri.toString());
        mMediaPlayer.prepareAsync();
        setState(STATE_PREPARING);
    }

    private void onPrepared(IMediaPlayer mp) {
        setState(STATE_PREPARED);
        // Video dimensions are only known after preparation; setting them triggers the relayout
        // that fits the render view.
        setVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(mp, INFO_PLAYER_TYPE, mPlayerType, null);
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(mp);
        }
        // Seeks before starting so playback begins at the queued position; seekTo also clears the
        // queued value now that the state allows seeking.
        if (mSeekWhenPrepared != 0) {
            seekTo(mSeekWhenPrepared);
        }
        // Starts only if a start was requested earlier; otherwise the player stays prepared and
        // paused at the beginning.
        if (mTargetState == STATE_PLAYING) {
            start();
        }
    }

    private boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger.e(TAG, "error %d, %d playing %s", what, extra, mUri);
        setState(STATE_ERROR);
        mTargetState = STATE_ERROR;
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mp, what, extra);
        }
        // Returning true tells the player the error was handled here.
        return true;
    }

    private void setState(int state) {
        mCurrentState = state;
        if (mOnMediaPlayerCallback != null) {
            // The second flag is true only for the playing state.
            mOnMediaPlayerCallback.onStatusChange(state, state == STATE_PLAYING);
        }
    }

    /**
     * False when reopening with a new source, true on stop and destroy so a pending start is
     * forgotten.
     */
    private void release(boolean clearTargetState) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            // The idle state is reported only when a player was actually released, so repeated
            // calls don't notify twice.
            setState(STATE_IDLE);
        }
        if (clearTargetState) {
            mTargetState = STATE_IDLE;
        }
    }

    public void stopPlayback() {
        release(true);
    }

    public void onDestroy() {
        release(true);
    }

    public boolean isInPlaybackState() {
        // Prepared, playing, paused and completed count as playback states; idle, preparing and
        // error don't.
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
        }
        // Recorded even when the player isn't ready, so onPrepared starts playback later.
        mTargetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        // Pauses the player only if it is actually playing, but always sets the target, which
        // cancels a pending start.
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED);
        }
        mTargetState = STATE_PAUSED;
    }

    @Override
    public void seekTo(int pos) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(pos);
            mSeekWhenPrepared = 0;
        } else {
            // Queued until prepared, replacing any earlier queued position.
            mSeekWhenPrepared = pos;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getDuration() {
        // -1 stands for an unknown duration before preparation.
        return isInPlaybackState() ? (int) mMediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) mMediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        if (!isInPlaybackState() || mMediaPlayer.getDuration() == 0) {
            return 0;
        }
        // Position plus buffered audio as a share of the total: position 30000 ms, 6000 ms cached
        // and duration 120000 ms give 36000 * 100 / 120000 = 30.
        return (int) ((mMediaPlayer.getCurrentPosition() + mMediaPlayer.getAudioCachedDuration()) * 100
                / mMediaPlayer.getDuration());
    }

    public int getPlayerCacheTime() {
        return isInPlaybackState() ? (int) mMediaPlayer.getAudioCachedDuration() : 0;
    }

    public String cacheInfo() {
        if (!isInPlaybackState()) {
            // Empty when there is no player in a playback state.
            return "";
        }
        return String.format(Locale.US, "audio %dms %dB %dp, video %dms %dB %dp",
                mMediaPlayer.getAudioCachedDuration(), mMediaPlayer.getAudioCachedBytes(),
                mMediaPlayer.getAudioCachedPackets(), mMediaPlayer.getVideoCachedDuration(),
                mMediaPlayer.getVideoCachedBytes(), mMediaPlayer.getVideoCachedPackets());
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    public IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public int getCurrentPlayerState() {
        return mCurrentState;
    }

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
        requestLayout();
    }

    public void setVideoAspectRatio(double ratio, int width, int height) {
        mDisplayAspectRatio = ratio;
        setVideoSize(width, height);
    }

    // 0: fit inside the view, 1: fill it
    public int toggleAspectRatio() {
        // Flips between 0 and 1 and relayouts so onMeasure applies the new mode.
        mAspectRatio = 1 - mAspectRatio;
        requestLayout();
        return mAspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // An explicit ratio wins; otherwise width over height, such as 1920 / 1080 ≈ 1.78, or 0
        // while the height is unknown.
        double ratio = mDisplayAspectRatio > 0 ? mDisplayAspectRatio
                : mVideoHeight > 0 ? (double) mVideoWidth / mVideoHeight : 0;
        LayoutParams lp = (LayoutParams) mRenderView.getLayoutParams();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.MATCH_PARENT;
        // Only the fit mode with a known ratio shrinks one side; in fill mode the render view
        // matches the parent. For a 1000 x 1000 view and ratio 16/9, 1000 is not more than 1778,
        // so the height becomes 1000 / 1.78 = 562 and the width stays full.
        if (mAspectRatio == 0 && ratio > 0 && height > 0) {
            if (width > height * ratio) {
                lp.width = (int) (height * ratio);
            } else {
                lp.height = (int) (width / ratio);
            }
        }
        // The params are changed before the parent measures, so the render view is measured with
        // them in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        mOnSeekCompleteListener = l;
    }

    public void setOnMediaPlayerCallback(OnMediaPlayerCallback callback) {
        mOnMediaPlayerCallback = callback;
    }
}
