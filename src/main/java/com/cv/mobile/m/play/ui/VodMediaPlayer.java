/*
 * Wraps a MediaVideoView in an overlay of control boxes, gesture handling, a loading box, a
 * subtitle view, a next-episode prompt and a pause ad, and turns raw player events into host
 * callbacks on OnVodMediaPlayerListener. Player listeners, public show/hide calls and status
 * changes are mostly posted to a main-looper Handler, which applies visibility and subtitle
 * updates in posting order and runs a self-rescheduling progress tick. statusChange maps player
 * state codes to play/pause icons, control visibility and auto-hide timers. A broadcast receiver
 * tracks connectivity and locale, and playback on mobile data or with no network is gated through
 * host callbacks that receive an Action to act on the host's decision. The view also accumulates
 * actual watch time and buffering metrics, and the host must forward configuration, pause and
 * resume events and call onDestroy.
 */
package com.cv.mobile.m.play.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.cv.media.aar.R;
import com.cv.media.c.dao.notify.NoticeDO;
import com.cv.media.lib.ass.AssView;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.mobile.c.player.LayoutQuery;
import com.cv.mobile.c.player.MediaVideoView;
import com.cv.mobile.c.player.OnMediaPlayerCallback;
import com.cv.mobile.c.ui.textview.RegularTextView;
import com.cv.mobile.m.play.backdrop.BackdropAdServiceEx;
import com.cv.mobile.m.play.backdrop.EnumBackdropType;
import com.cv.mobile.m.play.listener.ConnectionChangeListener;
import com.cv.mobile.m.play.listener.PureOnBufferReportListener;
import com.cv.mobile.m.play.receiver.VodMediaReceiver;
import com.cv.mobile.m.play.router.PlayServer;
import com.cv.mobile.m.play.slider.ViewPagerSlideShow;
import com.cv.mobile.m.play.subtitle.AssTask;
import com.cv.mobile.m.play.utils.DetailUtils;
import com.cv.mobile.m.play.utils.NetworkUtils;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Serves as the click listener for every control button and as the touch listener of the root
 * view, which feeds a GestureDetector. The host drives it through chained setters that return
 * this, and receives high-level events through OnVodMediaPlayerListener.
 */
public class VodMediaPlayer extends BaseMediaPlayer implements View.OnClickListener, View.OnTouchListener {
    private static final String TAG = VodMediaPlayer.class.getSimpleName();
    /**
     * Remaining time in ms below which syncProgress shows the next-episode button: 60 * 1000 =
     * 60000, so for a 45:00 episode the button appears from 44:00 onward, as long as the other
     * conditions in syncProgress hold.
     */
    private static final long PLAY_NEXT_EPISODE_THRESHOLD_VALUE = 60 * 1000;

    /**
     * Bundle keys for values carried in messages posted to mHandler; the subtitle keys travel with
     * message 36874 and the loading key with message 36878.
     */
    public static final String KEY_SUBTITLE_TEXT = "key_subtitle_text";
    public static final String KEY_SUBTITLE_TEXT_SIZE = "key_subtitle_text_size";
    public static final String KEY_SUBTITLE_TEXT_COLOR = "key_subtitle_text_color";
    public static final String KEY_SUBTITLE_TEXT_BACKGROUND = "key_subtitle_text_background";
    public static final String KEY_IS_SHOW_SUBTITLE_VIEW = "key_is_show_subtitle_view";
    public static final String KEY_SUBTITLE_STAT = "key_subtitle_stat";
    public static final String KEY_LOADING_EXTRA_INFO = "key_loading_extra_info";
    /**
     * Values placed in msg.arg1 of message 36874 to select which subtitle property the bundle
     * carries: text, size, color or background.
     */
    public static final int TYPE_SUBTITLE_TEXT = 1;
    public static final int TYPE_SUBTITLE_TEXT_SIZE = 2;
    public static final int TYPE_SUBTITLE_TEXT_COLOR = 3;
    public static final int TYPE_SUBTITLE_TEXT_BACKGROUND = 4;

    private Context mContext;
    private Activity mActivity;

    private View mRoot;
    private View mTopBox;
    private ImageView mIvTitleHelp;
    private View mRightBox;
    private View mBottomBox;
    private View mCenterBox;
    private ImageView mMediaBackIv;
    private RegularTextView mVodTitle;
    private ImageView mDlnaButton;
    private ImageView mPlay;
    private TextView mCurrentTime;
    private TextView mEndTime;
    private SeekBar mSeekBar;
    private View mResources;
    private View mSubtitles;
    private ImageView mZoom;
    private View mVideos;
    private ImageView mFullScreen;
    private RegularTextView mVodFreeTrial;
    private View mExtraBox;
    private TextView mediaNextEpisode;
    private View mMediaDlnaBox;
    private View mLoadingBox;
    private TextView mLoadingPercent;
    private TextView mLoadingSpeed;
    private TextView mLoadingExtraInfo;
    private TextView mSubtitlesView;
    private ImageView mPlayIcon;
    private ImageView mFastForwardIcon;
    private ImageView mFastRewindIcon;

    private View mGestureBox;

    private MediaVideoView mMediaVideoView;

    private AssView mAssView;

    private OnVodMediaPlayerListener onEventCallback;
    private GestureDetector gestureDetector;

    private static final int sDefaultTimeout = 3000;

    /**
     * Addresses child views by id through chained calls such as id(...).gone() or
     * id(...).text(...); it is bound to the hosting activity in initView.
     */
    private LayoutQuery query;
    /**
     * When true, vertical scrolls no longer change volume or brightness, but horizontal progress
     * scrolls still work.
     */
    private boolean isForbidTouch;
    private boolean isVolumeSlideEnable = true;
    private boolean isBrightnessSlideEnable = true;
    /**
     * Cleared by the connectivity callback when the network is lost and the film is not fully
     * cached, which turns horizontal seek gestures into no-ops.
     */
    private boolean isProgressSlideEnable = true;

    /**
     * Refreshed on every configuration change; PlayerGestureListener uses half of it to decide
     * whether a vertical scroll adjusts volume, on the right half, or brightness, on the left
     * half.
     */
    private int screenWidthPixels;
    /**
     * Updated from the new Configuration in onConfigurationChanged; showRight, showFastForwardIcon
     * and showFastRewindIcon do nothing while it is true.
     */
    boolean isPortrait = true;

    private AudioManager audioManager;
    /**
     * Volume at gesture start, -1 when not yet read
     */
    private int volume = -1;
    /**
     * Maximum STREAM_MUSIC index, the scale that onVolumeSlide multiplies the swipe fraction by
     * and clamps against.
     */
    private int mMaxVolume;

    /**
     * Brightness at gesture start, negative when not yet read
     */
    private float brightness = -1.0F;
    /**
     * SeekBar is being dragged
     */
    private boolean isDragging;
    /**
     * Display control time when not operating
     */
    private long delayTimeToHideControlbox = 5000L;

    /**
     * When true, losing the network keeps progress sliding enabled; together with isFromCachePage
     * it also suppresses the next-episode prompt and makes the back button finish the activity.
     */
    private boolean isCacheFinishFilm = false;

    public boolean isFromCachePage = false;

    /**
     * Position saved by onPause and pausePlay and restored by onResume; status 336 resets it to 0.
     */
    private int currentPosition;

    // change to new position to interact MediaPlayer
    private long newPosition = -1;

    /**
     * Last state code applied by statusChange, starting at 330; isPlaying and updatePausePlay
     * decide from this field rather than from the player itself.
     */
    private int status = 330;

    /**
     * Null until the receiver delivers its first callback; null is not NONE, so loading text is
     * still written before then.
     */
    private ConnectionChangeListener.ConnectionType currentConnectionType;

    /**
     * While enabled, flips the activity between landscape and reverse landscape from the sensor
     * angle; it never requests portrait, so portrait is entered only through explicit requests.
     */
    private OrientationEventListener orientationEventListener;
    /**
     * Sizes read once from layout params in initData; landscape multiplies them by 3/2 and
     * portrait writes these originals back.
     */
    private int initBottomBoxHeight;
    private int initPlayPauseShowAdWidth;
    private int initPlayPauseShowAdHeight;

    // =================Other Functions===================================
    private VodMediaReceiver vodMediaReceiver;

    /**
     * Receives buffering start and end reports; buffering caused by a user seek is left out of
     * both calls.
     */
    private PureOnBufferReportListener pureOnBufferReportListener;

    /**
     * Set when a user seek is issued, from seekbar release or gesture end, and cleared in
     * onSeekComplete; buffering that starts inside this window is tagged as seek buffering.
     */
    private boolean isManualSeeking = false;
    private boolean isBufferingBySeek = false;

    /**
     * isPrepare and hasFirstPrepareBuffering let the first buffering after preparation be timed
     * once; hasSeeking arms a one-shot measurement of buffering after a seek;
     * startBufferingPosition holds the position where the latest stall began.
     */
    private boolean isPrepare = false;
    private boolean hasFirstPrepareBuffering = false;
    private boolean hasSeeking = false;
    private long startBufferingPosition = -1;

    /**
     * Timestamps from SystemClock.elapsedRealtime, which keeps counting across sleep and is
     * unaffected by wall-clock changes; bufferingTime is the length of the last stall in ms.
     */
    private long bufferingStartTime;
    private long bufferingEndTime;
    private long bufferingTime;
    private long prepareTime;
    private long prepareFirstBufferingTime;
    private long seekCompleteTime;
    private long seekFirstBuffingTime;
    /**
     * Real time.
     */
    private long actualTime = 0;
    /**
     * Wall-clock mark for watch-time accounting, -1 while no interval is open. Each accumulation
     * adds now minus the mark to actualTime and moves the mark to now; buffering start
     * accumulates, and buffering end only moves the mark, so stalls are excluded. Example: mark
     * 10000, buffering at 25000 adds 15000, buffering end at 31000 moves the mark, and those 6000
     * ms are not counted.
     */
    private long lastPlayTime = -1;

    /**
     * While true, getActualTime returns the stored total without folding in the open interval.
     */
    private boolean isBuffering = false;

    /**
     * Cleared when the user taps next episode so the one-second progress tick does not show the
     * button again; setAllowDisplayNextEpisode turns it back on.
     */
    private boolean isAllowDisplayNextEpisode = true;
    private boolean isTrailer;
    private boolean isSeries = false;

    /**
     * Renders ASS subtitles into mAssView; initAss, updateAssTimeStamp and onDestroy drive it.
     */
    private AssTask assTask = new AssTask();

    /**
     * Bound to the main looper, so callers on any thread can post here and every view change below
     * runs on the UI thread in the order the messages were sent.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Auto-hide of the controls, posted delayed by delayTimeToHideControlbox; the
                // centre play icon stays when the player is not in a playback state, so the user
                // can still start playback.
                case 36868: {
                    hideBottom();
                    hideTop();
                    hideRight();
                    hideFastForwardIcon();
                    hideFastRewindIcon();
                    if (mMediaVideoView.isInPlaybackState()) {
                        hidePlayIcon();
                    }
                    break;
                }
                // Bottom-box show and hide run through the handler so they stay ordered with the
                // auto-hide and status messages that also change it.
                case 36865: {
                    if (mBottomBox.getVisibility() == View.GONE) {
                        mBottomBox.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 36866: {
                    if (mBottomBox.getVisibility() == View.VISIBLE) {
                        mBottomBox.setVisibility(View.GONE);
                    }
                    break;
                }
                // The old percent, speed and extra text are cleared before the box is shown, so
                // numbers from an earlier stall never appear at the start of a new one.
                case 36869: {
                    clearLoading();
                    if (!isShowLoadingBox()) {
                        mLoadingBox.setVisibility(VISIBLE);
                    }
                    break;
                }
                case 36870: {
                    clearLoading();
                    if (isShowLoadingBox()) {
                        mLoadingBox.setVisibility(GONE);
                    }
                    break;
                }
                // Applies the seek target computed by a horizontal gesture; resetting it to -1
                // makes a repeated message a no-op and lets endGesture tell whether a new slide
                // set a target.
                case 36871: {
                    if (newPosition >= 0) {
                        mMediaVideoView.seekTo((int) newPosition);
                        newPosition = -1;
                    }
                    break;
                }
                // Hides the volume, brightness and seek overlays; endGesture posts this message
                // and 36872 with a 500 ms delay, so the overlay lingers briefly after the finger
                // lifts.
                case 36867: {
                    query.id(R.id.app_video_volume_box).gone();
                    query.id(R.id.app_video_brightness_box).gone();
                    query.id(R.id.app_video_fastForward_box).gone();
                    break;
                }
                case 36872: {
                    query.id(R.id.app_video_volume_box).gone();
                    query.id(R.id.app_video_brightness_box).gone();
                    query.id(R.id.app_video_fastForward_box).gone();
                    break;
                }
                // Posted 5 s after showUseMobileDataTips makes the tip visible.
                case 36873: {
                    hideUseMobileDataTips();
                    break;
                }
                // arg1 picks the subtitle property; each branch reads only its own key from the
                // bundle.
                case 36874: {
                    if (msg.arg1 == TYPE_SUBTITLE_TEXT) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            String text = bundle.getString(KEY_SUBTITLE_TEXT);
                            boolean isShowSubtitleView = bundle.getBoolean(KEY_IS_SHOW_SUBTITLE_VIEW);
                            updateSubtitleText(isShowSubtitleView, text);
                        }

                    } else if (msg.arg1 == TYPE_SUBTITLE_TEXT_SIZE) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            float textSize = bundle.getFloat(KEY_SUBTITLE_TEXT_SIZE);
                            mSubtitlesView.setTextSize(textSize);
                        }
                    } else if (msg.arg1 == TYPE_SUBTITLE_TEXT_COLOR) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            int color = bundle.getInt(KEY_SUBTITLE_TEXT_COLOR);
                            mSubtitlesView.setTextColor(color);
                        }
                    } else if (msg.arg1 == TYPE_SUBTITLE_TEXT_BACKGROUND) {
                        Bundle bundle = msg.getData();
                        if (bundle != null) {
                            int backgroundColor = bundle.getInt(KEY_SUBTITLE_TEXT_BACKGROUND);
                            mSubtitlesView.setBackgroundColor(backgroundColor);
                        }
                    }
                    break;
                }
                // msg.obj is the Boolean boxed by onMediaPlayerCallback.onStatusChange, and arg1
                // the new state code.
                case 36875: {
                    statusChange(mMediaVideoView.getMediaPlayer(), msg.arg1, (Boolean) msg.obj);
                    break;
                }
                case 36876: {
                    mPlayIcon.setVisibility(VISIBLE);
                    break;
                }
                case 36877: {
                    mPlayIcon.setVisibility(INVISIBLE);
                    break;
                }
                // Extra loading info is dropped while the connection type is NONE, matching
                // setLoadingPercent and setLoadingSpeed.
                case 36878: {
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        String info = bundle.getString(KEY_LOADING_EXTRA_INFO);
                        if (currentConnectionType != ConnectionChangeListener.ConnectionType.NONE) {
                            mLoadingExtraInfo.setText(info);
                        }
                    }
                    break;
                }
                case 36879: {
                    if (mediaNextEpisode.getVisibility() == View.GONE) {
                        mediaNextEpisode.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 36880: {
                    if (mediaNextEpisode.getVisibility() == View.VISIBLE) {
                        mediaNextEpisode.setVisibility(View.GONE);
                    }
                    break;
                }
                // Progress tick: syncProgress refreshes the UI, then the next tick is aligned to
                // the next whole second of media time. Example: position 12340 gives a delay of
                // 1000 - 340 = 660 ms, landing near 13000. stopPlay, seekbar dragging and status
                // 335 remove it; status 334 and handleFixedStep restart it.
                case 36864: {
                    long pos = syncProgress();
                    msg = obtainMessage(36864);
                    // reschedule
                    mHandler.sendMessageDelayed(msg, 1000 - (pos % 1000));
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Marks the player prepared and stamps prepareTime, from which onInfo measures the delay to
     * the first buffering; then clears the feedback icon in portrait, the play icon and the
     * loading box before telling the host.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            Logger.d(TAG, "onPrepared");
            isPrepare = true;
            prepareTime = SystemClock.elapsedRealtime();
            if (isPortrait) {
                hidePlayFeedback();
            }
            hidePlayIcon();
            hideLoadingBox();
            if (onEventCallback != null) {
                onEventCallback.onPrepared(iMediaPlayer);
            }
        }
    };

    /**
     * Drives buffering UI, watch-time and buffering metrics, and auto-hide re-evaluation from
     * player info codes; it returns false for every code.
     */
    private IMediaPlayer.OnInfoListener onInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra, String info) {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    // actual time calculation start
                    isBuffering = true;
                    // Closes the open watch interval so time spent buffering is not counted as
                    // watch time.
                    if (lastPlayTime != -1) {
                        actualTime += System.currentTimeMillis() - lastPlayTime;
                        lastPlayTime = System.currentTimeMillis();
                    }

                    // buffering time calculate
                    bufferingStartTime = SystemClock.elapsedRealtime();
                    // Delay from preparation to the first buffering, recorded only once because
                    // hasFirstPrepareBuffering stays set afterwards.
                    if (isPrepare && !hasFirstPrepareBuffering) {
                        hasFirstPrepareBuffering = true;
                        prepareFirstBufferingTime = SystemClock.elapsedRealtime() - prepareTime;
                    }
                    // One-shot delay from the last seek completion to the buffering it caused;
                    // clearing hasSeeking keeps later stalls from overwriting it.
                    if (hasSeeking) {
                        hasSeeking = false;
                        seekFirstBuffingTime = SystemClock.elapsedRealtime() - seekCompleteTime;
                    }
                    // Position where this stall began, handed to the buffer report when buffering
                    // ends.
                    startBufferingPosition = mp.getCurrentPosition();
                    showLoadingBox();
                    // With no network the host decides; playback is paused unless the host reports
                    // the film as cached.
                    if (ConnectionChangeListener.ConnectionType.NONE == currentConnectionType) {
                        if (onEventCallback != null) {
                            onEventCallback.onNetworkDisconnected(new Action<Boolean>() {
                                @Override
                                public void call(Boolean isCacheFilm) {
                                    if (!isCacheFilm) {
                                        mMediaVideoView.pause();
                                    }
                                }
                            });
                        }
                    }

                    // process buffering statics calculation
                    if (isManualSeeking) {
                        // Buffering during a user seek is flagged so BUFFERING_END skips the
                        // report; only other stalls reach onBufferingStart.
                        isBufferingBySeek = true;
                    } else {
                        isBufferingBySeek = false;
                        if (pureOnBufferReportListener != null) {
                            pureOnBufferReportListener.onBufferingStart(mp);
                        }
                    }
                    break;
                }
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    // actual time calculation start
                    isBuffering = false;
                    // After buffering the mark only moves forward, which is what leaves the stall
                    // out of actualTime.
                    if (lastPlayTime != -1) {
                        lastPlayTime = System.currentTimeMillis();
                    }

                    // buffering time calculate
                    bufferingEndTime = SystemClock.elapsedRealtime();
                    // Length of this stall, e.g. start 5000 and end 7200 give 2200 ms; it is
                    // reported only for stalls not caused by a seek.
                    bufferingTime = bufferingEndTime - bufferingStartTime;
                    hideLoadingBox();

                    if (!isBufferingBySeek) {
                        if (pureOnBufferReportListener != null) {
                            pureOnBufferReportListener.onBufferingEnd(mp, isPrepare, bufferingStartTime,
                                    bufferingTime, prepareFirstBufferingTime, seekFirstBuffingTime, startBufferingPosition);
                        }
                    }
                    break;
                }
                // On info code 10008 the auto-hide is re-evaluated from the current status: 334
                // schedules it after delayTimeToHideControlbox and 335 cancels any pending one.
                case 10008: {
                    if (status == 334) {
                        mHandler.sendEmptyMessageDelayed(36868, delayTimeToHideControlbox);
                    } else if (status == 335) {
                        mHandler.removeMessages(36868);
                    }
                    break;
                }
                // For info code 1000001 the extra value is forwarded to the host as the player
                // type.
                case 1000001: {
                    if (onEventCallback != null) {
                        onEventCallback.onPlayerType(extra);
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    };

    /**
     * Closes the open watch interval and hides the next-episode button before the host is told;
     * the host receives 0 as what and framework_err as extra.
     */
    private IMediaPlayer.OnErrorListener onErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int framework_err, int impl_err) {
            if (lastPlayTime != -1) {
                actualTime += System.currentTimeMillis() - lastPlayTime;
                lastPlayTime = System.currentTimeMillis();
            }
            hideNextEpisode();
            if (null != onEventCallback) {
                onEventCallback.onError(iMediaPlayer, 0, framework_err);
            }
            return false;
        }
    };

    /**
     * Closes the open watch interval and hides the next-episode button before the host is told
     * playback completed.
     */
    private IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            if (lastPlayTime != -1) {
                actualTime += System.currentTimeMillis() - lastPlayTime;
                lastPlayTime = System.currentTimeMillis();
            }
            hideNextEpisode();
            if (null != onEventCallback) {
                onEventCallback.onCompletion(iMediaPlayer);
            }
        }
    };

    // onclick variable
    private ImageView mOrienLock;

    /**
     * When true, orientation sensing is off and the fullscreen and back buttons only show a toast.
     */
    private boolean mRotationLocked = false;

    private TextView mBtnChangeDevice;
    private TextView mBtnStopDlna;
    private TextView mDlnaStatus;
    /**
     * Set by switchPlaybackStatus or setHandPause; while true, onPause and onResume leave the
     * player alone so a user pause survives the activity going to the background.
     */
    private boolean isHandPause;

    private TextView mUseMobileDataTxt;
    private ViewPagerSlideShow mPlayPauseShowAd;
    private BackdropAdServiceEx mPauseShowAdController;


    /**
     * Every constructor inflates the layout and wires everything through init.
     */
    public VodMediaPlayer(@NonNull Context context) {
        super(context);
        init(context);
    }

    public VodMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VodMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public VodMediaPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    @Override
    public int getCurrentPlayerState() {
        return mMediaVideoView.getCurrentPlayerState();
    }

    @Override
    public int getCurrentPosition() {
        return mMediaVideoView.getCurrentPosition();
    }

    @Override
    public String cacheInfo() {
        return mMediaVideoView.cacheInfo();
    }

    /**
     * initView must run first, since initListener and initData use the views it finds, such as
     * mMediaVideoView, mBottomBox and mPlayPauseShowAd.
     */
    private void init(Context context) {
        initView(context);
        initListener();
        initData();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.m_play_layout_media_controller, this, true);
        mContext = context;
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        mActivity = (Activity) context;
        mRoot = this;

        query = new LayoutQuery((Activity) mContext);
        screenWidthPixels = mContext.getResources().getDisplayMetrics().widthPixels;

        mRightBox = findViewById(R.id.layout_right_box);
        mOrienLock = findViewById(R.id.btn_orientation_lock);

        mTopBox = findViewById(R.id.media_top_box);
        mIvTitleHelp = findViewById(R.id.iv_play_title_help);

        mBottomBox = findViewById(R.id.media_bottombox);
        mMediaBackIv = findViewById(R.id.media_back_iv);
        mVodTitle = findViewById(R.id.vod_title);
        mPlay = findViewById(R.id.media_play);
        mCurrentTime = findViewById(R.id.media_currentTime);
        mEndTime = findViewById(R.id.media_endTime);
        mSeekBar = findViewById(R.id.media_seekBar);
        mZoom = findViewById(R.id.btn_zoom);
        mResources = findViewById(R.id.layout_resource);
        mSubtitles = findViewById(R.id.layout_subtitle);

        mVideos = findViewById(R.id.layout_episode);
        mFullScreen = findViewById(R.id.media_fullscreen);

        mMediaVideoView = findViewById(R.id.media_video_view);
        mAssView = findViewById(R.id.ass_view);

        mCenterBox = findViewById(R.id.media_center_box);
        mExtraBox = findViewById(R.id.layout_extra_box);
        mMediaDlnaBox = findViewById(R.id.media_dlna_box);
        mLoadingBox = findViewById(R.id.media_loading_box);
        mLoadingPercent = findViewById(R.id.media_loading_percent);
        mLoadingSpeed = findViewById(R.id.media_loading_speed);
        mLoadingExtraInfo = findViewById(R.id.media_loading_extra_info);
        mSubtitlesView = findViewById(R.id.media_subtitles_view);
        mPlayIcon = findViewById(R.id.media_play_icon);
        mFastForwardIcon = findViewById(R.id.media_fast_forward_icon);
        mFastRewindIcon = findViewById(R.id.media_fast_rewind_icon);
        mDlnaStatus = findViewById(R.id.dlna_status);
        mBtnChangeDevice = findViewById(R.id.btn_change_device);
        mBtnStopDlna = findViewById(R.id.btn_stop_dlna);
        mGestureBox = findViewById(R.id.app_video_center_box);
        mUseMobileDataTxt = findViewById(R.id.use_mobile_data_txt);
        mPlayPauseShowAd = findViewById(R.id.play_pause_show_ad);
        mVodFreeTrial = findViewById(R.id.vod_free_trial);

        mediaNextEpisode = findViewById(R.id.media_next_episode);
        // onClick
        mPlay.setOnClickListener(this);
        mResources.setOnClickListener(this);
        mSubtitles.setOnClickListener(this);
        mZoom.setOnClickListener(this);
        mVideos.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        mMediaBackIv.setOnClickListener(this);
        mPlayIcon.setOnClickListener(this);
        mFastForwardIcon.setOnClickListener(this);
        mFastRewindIcon.setOnClickListener(this);
        mOrienLock.setOnClickListener(this);
        mBtnChangeDevice.setOnClickListener(this);
        mBtnStopDlna.setOnClickListener(this);
        mIvTitleHelp.setOnClickListener(this);
        mediaNextEpisode.setOnClickListener(this);

        // Touches on the root go to this detector; taps toggle the controls and scrolls adjust
        // progress, volume or brightness.
        gestureDetector = new GestureDetector(getContext(), new PlayerGestureListener());
        // Clickable so the root receives the whole touch sequence, including the ACTION_UP that
        // ends a gesture.
        mRoot.setClickable(true);
        mRoot.setOnTouchListener(this);
        mSeekBar.setProgress(0);
        // The seek bar works in thousandths of the duration; syncProgress and the seek listener
        // convert between this 0 to 1000 range and milliseconds.
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(mSeekListener);
    }

    private void initListener() {
        mMediaVideoView.setOnPreparedListener(onPreparedListener);
        mMediaVideoView.setOnErrorListener(onErrorListener);
        mMediaVideoView.setOnCompletionListener(onCompletionListener);
        mMediaVideoView.setOnInfoListener(onInfoListener);
        mMediaVideoView.setOnSeekCompleteListener(onSeekCompleteListener);
        mMediaVideoView.setOnMediaPlayerCallback(onMediaPlayerCallback);

        // Angles 11 to 169 request reverse landscape and 191 to 349 landscape; angles near 0 and
        // 180, and ORIENTATION_UNKNOWN (-1), leave the orientation unchanged. Example: 90 requests
        // reverse landscape.
        orientationEventListener = new OrientationEventListener(mActivity) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation > 10 && orientation < 170) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation > 190 && orientation < 350) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        };
    }

    private void initData() {
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        // Captured once, before any configuration change rescales them, so portrait can restore
        // the original sizes.
        initBottomBoxHeight = mBottomBox.getLayoutParams().height;
        initPlayPauseShowAdWidth = mPlayPauseShowAd.getLayoutParams().width;
        initPlayPauseShowAdHeight = mPlayPauseShowAd.getLayoutParams().height;
        vodMediaReceiver = new VodMediaReceiver(new ConnectionChangeListener() {
            @Override
            public void onLocaleChange() {
                if (onEventCallback != null) {
                    onEventCallback.onLocaleChange();
                }
            }

            @Override
            public void onConnectionChanage(ConnectionType type) {
                // Stored first, since other code such as loading text, the seek bar release and
                // buffering start reads currentConnectionType.
                currentConnectionType = type;
                Logger.i(TAG, "*currentConnectionType:%s", currentConnectionType.name());

                // Going offline disables seek gestures unless the film is fully cached; any other
                // connection type re-enables them.
                if (ConnectionChangeListener.ConnectionType.NONE == type && !isCacheFinishFilm) {
                    enableProgressSlide(false);
                } else {
                    enableProgressSlide(true);
                }

                // On mobile data with mobile playback not allowed, an active playback is paused
                // and the host is asked; resume happens only if it answers true. The early return
                // means the host gets no onNetworkChange(type) in this case.
                if (ConnectionType.MOBILE == type) {
                    if (!PlayServer.getInstance().playMobileTraffic()) {
                        if (null != onEventCallback && mMediaVideoView.isPlaying()) {
                            mMediaVideoView.pause();
                            onEventCallback.onNetworkChange(new Action<Boolean>() {
                                @Override
                                public void call(Boolean b) {
                                    if (b) {
                                        mMediaVideoView.start();
                                    }
                                }
                            });
                            return;
                        }
                    }
                }
                if (null != onEventCallback) {
                    onEventCallback.onNetworkChange(type);
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);

        // Android 13 added the export flag to runtime registration; RECEIVER_NOT_EXPORTED keeps
        // other apps from sending to this receiver, and older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(vodMediaReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(vodMediaReceiver, filter);
        }


    }

    public void hideUseMobileDataTips() {
        if (mUseMobileDataTxt != null) {
            mUseMobileDataTxt.setVisibility(GONE);
        }
    }

    /**
     * The tip appears only on a mobile network and hides itself 5 s later through message 36873.
     */
    public void showUseMobileDataTips() {
        if (NetworkUtils.isMobileNetwork(getContext())) {
            if (mUseMobileDataTxt != null) {
                mUseMobileDataTxt.setVisibility(VISIBLE);
            }
            mHandler.sendEmptyMessageDelayed(36873,
                    5000);
        }

    }

    // setters
    public void setOnEventCallback(OnVodMediaPlayerListener onEventCallback) {
        this.onEventCallback = onEventCallback;
    }

    public void setPureOnBufferReportListener(PureOnBufferReportListener pureOnBufferReportListener) {
        this.pureOnBufferReportListener = pureOnBufferReportListener;
    }

    /**
     * The ad service receives the listener set at this moment, so setOnEventCallback should be
     * called before this for the ad to report events.
     */
    public void startBackdropAdService(FragmentManager fragmentManager, List<NoticeDO> noticeDos) {
        mPauseShowAdController = new BackdropAdServiceEx(fragmentManager,
                noticeDos, mPlayPauseShowAd, EnumBackdropType.PLAY_PAUSE_AD_BACKDROP);
        mPauseShowAdController.setEventCallback(onEventCallback);
    }

    // public method
    private final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Hide
     */
    public VodMediaPlayer hide() {
        setVisibility(GONE);
        return this;
    }

    /**
     * show
     */
    public VodMediaPlayer show() {
        setVisibility(VISIBLE);
        return this;
    }

    /**
     * Whether it is visible
     */
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Hide the top box
     */
    public VodMediaPlayer hideTop() {
        mTopBox.setVisibility(GONE);
        return this;
    }

    /**
     * Display top box
     */
    public VodMediaPlayer showTop() {
        mTopBox.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Hide Right box
     */
    public VodMediaPlayer hideRight() {
        mRightBox.setVisibility(GONE);
        return this;
    }

    /**
     * Display Right box
     */
    public VodMediaPlayer showRight() {
        // The right box is shown only in landscape; portrait calls do nothing.
        if (!isPortrait) {
            mRightBox.setVisibility(VISIBLE);
        }
        return this;
    }

    /**
     * Hide the Bottom box
     */
    public VodMediaPlayer hideBottom() {
        // Goes through the handler, so it may be called from any thread and stays ordered with the
        // other posted bottom-box changes.
        mHandler.sendEmptyMessage(36866);
        return this;
    }

    /**
     * Display Bottom box
     */
    public VodMediaPlayer showBottom() {
        mHandler.sendEmptyMessage(36865);
        return this;
    }

    /**
     * Portrait uses GONE to collapse the space; landscape uses INVISIBLE so the layout around the
     * box keeps its place.
     */
    public VodMediaPlayer hideExtraBox() {
        if (isPortrait) {
            mExtraBox.setVisibility(GONE);
        } else {
            mExtraBox.setVisibility(INVISIBLE);
        }
        return this;
    }

    public VodMediaPlayer showExtraBox() {
        mExtraBox.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Hide Resource
     */
    public VodMediaPlayer hideResource() {
        mResources.setVisibility(INVISIBLE);
        return this;
    }

    /**
     * Displaying Resource
     */
    public VodMediaPlayer showResource() {
        mResources.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Hide Subtitles
     */
    public VodMediaPlayer hideSubtitles() {
        mSubtitles.setVisibility(GONE);
        return this;
    }

    /**
     * Display List of Subtitles
     */
    public VodMediaPlayer showSubtitles() {
        mSubtitles.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Display Title
     */
    public VodMediaPlayer showVodTitle() {
        mVodTitle.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Hide Title
     */
    public VodMediaPlayer hideVodTitle() {
        mVodTitle.setVisibility(GONE);
        return this;
    }

    /**
     * Display Help and Feedback icon button
     */
    public VodMediaPlayer showPlayFeedback() {
        mIvTitleHelp.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Hide Help and Feedback icon button
     */
    public VodMediaPlayer hidePlayFeedback() {
        mIvTitleHelp.setVisibility(GONE);
        return this;
    }

    /**
     * Display List of Series
     */
    public VodMediaPlayer showVideos() {
        mVideos.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Hide List of Series
     */
    public VodMediaPlayer hideVideos() {
        mVideos.setVisibility(GONE);
        return this;
    }

    /**
     * Locking disables sensor-driven flips and swaps the icon; unlocking re-enables the listener
     * even if it was disabled, e.g. after returning to portrait.
     */
    public void toggleLockRotation() {
        if (orientationEventListener == null) {
            return;
        }
        if (mRotationLocked) {
            mRotationLocked = false;
            orientationEventListener.enable();
            mOrienLock.setImageResource(R.drawable.m_play_ic_lock);
        } else {
            mRotationLocked = true;
            orientationEventListener.disable();
            mOrienLock.setImageResource(R.drawable.m_play_ic_locked);
        }
    }

    /**
     * Show or hide the control bar box
     */
    private void toggleControllBox() {
        // A pending auto-hide is cancelled first so it cannot hide controls that the user just
        // showed. 0 is View.VISIBLE: the bottom box's current visibility decides whether this tap
        // hides or shows the controls. After showing, a fresh auto-hide is scheduled.
        mHandler.removeMessages(36868);
        if (0 == mBottomBox.getVisibility()) {
            hideTop();
            hideBottom();
            hideRight();
            hideFastForwardIcon();
            hideFastRewindIcon();
            if (!isPortrait && mMediaVideoView.isInPlaybackState()) {
                hidePlayIcon();
            }
        } else {
            showTop();
            // The bottom box with the seek bar is shown only when the player is in a playback
            // state.
            if (mMediaVideoView.isInPlaybackState()) {
                showBottom();
            }
            showRight();
            showFastForwardIcon();
            showFastRewindIcon();
            if (!isPortrait && mMediaVideoView.isInPlaybackState()) {
                showPlayIcon();
            }
            mHandler.sendEmptyMessageDelayed(36868, delayTimeToHideControlbox);
        }
    }

    public VodMediaPlayer hideLoadingBox() {
        mHandler.sendEmptyMessage(36870);
        return this;
    }

    public VodMediaPlayer showLoadingBox() {
        mHandler.sendEmptyMessage(36869);
        return this;
    }

    /**
     * Whether the loading box is visible
     */
    public boolean isShowLoadingBox() {
        return mLoadingBox.getVisibility() == VISIBLE;
    }

    public VodMediaPlayer hideDlnaBox() {
        mMediaDlnaBox.setVisibility(GONE);
        return this;
    }

    public VodMediaPlayer showDlnaBox() {
        mMediaDlnaBox.setVisibility(VISIBLE);
        return this;
    }

    /**
     * Writes the view directly rather than through the handler, so it must be called on the UI
     * thread; it is ignored while the connection type is NONE.
     */
    public VodMediaPlayer setLoadingPercent(String txt) {
        if (currentConnectionType != ConnectionChangeListener.ConnectionType.NONE) {
            mLoadingPercent.setText(txt);
        }
        return this;
    }

    public VodMediaPlayer setLoadingSpeed(String txt) {
        if (currentConnectionType != ConnectionChangeListener.ConnectionType.NONE) {
            mLoadingSpeed.setText(txt);
        }
        return this;
    }

    /**
     * Posted through the handler so it may be called from any thread; the NONE check happens when
     * the message is handled.
     */
    public VodMediaPlayer setLoadingExtraInfo(String txt) {
        Bundle bundle = new Bundle();
        bundle.putString(VodMediaPlayer.KEY_LOADING_EXTRA_INFO, txt);
        Message message = mHandler.obtainMessage(36878);
        message.setData(bundle);
        mHandler.sendMessage(message);
        return this;
    }

    /**
     * Run by the show and hide messages of the loading box, so each new stall starts with empty
     * text.
     */
    private void clearLoading() {
        mLoadingPercent.setText("");
        mLoadingSpeed.setText("");
        mLoadingExtraInfo.setText("");
    }

    public VodMediaPlayer showFreeTrial(boolean isShow) {
        if (isShow) {
            mVodFreeTrial.setVisibility(VISIBLE);
        } else {
            mVodFreeTrial.setVisibility(GONE);
        }
        return this;
    }

    public VodMediaPlayer showBackButton() {
        if (mMediaBackIv.getVisibility() == GONE) {
            mMediaBackIv.setVisibility(VISIBLE);
        }
        return this;
    }

    public VodMediaPlayer hideBackButton() {
        if (mMediaBackIv.getVisibility() == VISIBLE) {
            mMediaBackIv.setVisibility(GONE);
        }
        return this;
    }

    public VodMediaPlayer hidePlayIcon() {
        mHandler.sendEmptyMessage(36877);
        return this;
    }

    public VodMediaPlayer showPlayIcon() {
        mHandler.sendEmptyMessage(36876);
        return this;
    }

    public VodMediaPlayer hidePlayButton() {
        mPlay.setVisibility(GONE);
        return this;
    }

    public VodMediaPlayer showPlayButton() {
        mPlay.setVisibility(VISIBLE);
        return this;
    }

    public VodMediaPlayer hideFullScreenButton() {
        mFullScreen.setVisibility(GONE);
        return this;
    }

    public VodMediaPlayer showFullScreenButton() {
        mFullScreen.setVisibility(VISIBLE);
        return this;
    }

    public VodMediaPlayer hideFastRewindIcon() {
        mFastRewindIcon.setVisibility(GONE);
        return this;
    }

    public VodMediaPlayer showFastRewindIcon() {
        if (!isPortrait && mMediaVideoView.isInPlaybackState()) {
            mFastRewindIcon.setVisibility(VISIBLE);
        }
        return this;
    }

    public VodMediaPlayer hideFastForwardIcon() {
        mFastForwardIcon.setVisibility(GONE);
        return this;
    }

    public VodMediaPlayer showFastForwardIcon() {
        if (!isPortrait && mMediaVideoView.isInPlaybackState()) {
            mFastForwardIcon.setVisibility(VISIBLE);
        }
        return this;
    }

    public VodMediaPlayer showNextEpisode() {
        mHandler.sendEmptyMessage(36879);
        return this;
    }

    public VodMediaPlayer hideNextEpisode() {
        mHandler.sendEmptyMessage(36880);
        return this;
    }

    public VodMediaPlayer setVodTitle(String title) {
        mVodTitle.setText(title);
        return this;
    }

    public VodMediaPlayer toggleSubtitlesView(boolean show) {
        mSubtitlesView.setVisibility(show ? VISIBLE : GONE);
        return this;
    }

    // current subtitle size position
    private int mCurrentSubSizePos = 1;

    /**
     * The size index is kept so orientation changes can recompute the size through DetailUtils;
     * the given textSize is applied now through message 36874.
     */
    public VodMediaPlayer setSubtitlesSize(int sizePos, float textSize) {
        mCurrentSubSizePos = sizePos;
        Bundle bundle = new Bundle();
        bundle.putFloat(VodMediaPlayer.KEY_SUBTITLE_TEXT_SIZE, textSize);
        Message message = mHandler.obtainMessage(36874);
        message.arg1 = TYPE_SUBTITLE_TEXT_SIZE;
        message.setData(bundle);
        mHandler.sendMessage(message);
        return this;
    }

    public VodMediaPlayer setSubtitlesTextColor(int textColor) {
        Bundle bundle = new Bundle();
        bundle.putInt(VodMediaPlayer.KEY_SUBTITLE_TEXT_COLOR, textColor);
        Message message = mHandler.obtainMessage(36874);
        message.arg1 = TYPE_SUBTITLE_TEXT_COLOR;
        message.setData(bundle);
        mHandler.sendMessage(message);
        return this;
    }

    public VodMediaPlayer setSubtitlesBackgroundColor(int backgroundColor) {
        Bundle bundle = new Bundle();
        bundle.putInt(VodMediaPlayer.KEY_SUBTITLE_TEXT_BACKGROUND, backgroundColor);
        Message message = mHandler.obtainMessage(36874);
        message.arg1 = TYPE_SUBTITLE_TEXT_BACKGROUND;
        message.setData(bundle);
        mHandler.sendMessage(message);
        return this;
    }

    public VodMediaPlayer setSubtitles(String text) {
        mSubtitlesView.setText(text);
        return this;
    }

    /**
     * Subtitle shows
     */
    public void updateSubtitleText(boolean isOff, Spanned spannedText) {
        // The Spanned is flattened to a plain String, which drops its styling; null becomes an
        // empty string.
        Bundle bundle = new Bundle();
        bundle.putString(VodMediaPlayer.KEY_SUBTITLE_TEXT, spannedText != null ? spannedText.toString() : "");
        Message message = mHandler.obtainMessage(36874);
        message.arg1 = TYPE_SUBTITLE_TEXT;

        // The subtitle view is shown only while isPlaying is true (status 334 or 335) and
        // subtitles are not turned off; otherwise the message hides it.
        if (isPlaying() && !isOff) {
            bundle.putBoolean(KEY_IS_SHOW_SUBTITLE_VIEW, true);
            message.setData(bundle);
            mHandler.sendMessage(message);
        } else {
            bundle.putBoolean(KEY_IS_SHOW_SUBTITLE_VIEW, false);
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Runs on the UI thread from message 36874. Visibility is set first, and text is written only
     * when the view ends up visible; empty text clears it.
     */
    private void updateSubtitleText(boolean isShowSubtitleView, String subtitleTxt) {
        if (!isShowSubtitleView) {
            if (mSubtitlesView.getVisibility() == VISIBLE) {
                mSubtitlesView.setVisibility(GONE);
            }
        } else {
            if (mSubtitlesView.getVisibility() != VISIBLE) {
                mSubtitlesView.setVisibility(VISIBLE);
            }
        }

        if (mSubtitlesView.getVisibility() != VISIBLE) {
            return;
        }


        if (!TextUtils.isEmpty(subtitleTxt)) {
            setSubtitles(subtitleTxt);
        } else {
            setSubtitles("");
        }
    }

    /**
     * 禁用触摸
     */
    public VodMediaPlayer forbidTouch(boolean forbidTouch) {
        this.isForbidTouch = forbidTouch;
        return this;
    }

    /**
     * 使能音量滑动
     */
    public VodMediaPlayer enableVolumeSlide(boolean enable) {
        this.isVolumeSlideEnable = enable;
        return this;
    }

    /**
     * 使能亮度滑动
     */
    public VodMediaPlayer enableBrightnessSlide(boolean enable) {
        this.isBrightnessSlideEnable = enable;
        return this;
    }

    /**
     * 使能进度滑动
     */
    public VodMediaPlayer enableProgressSlide(boolean enable) {
        this.isProgressSlideEnable = enable;
        return this;
    }

    /**
     * Exposes the underlying video view as a standard MediaPlayerControl.
     */
    public MediaController.MediaPlayerControl getMediaPlayerControl() {
        return mMediaVideoView;
    }

    /**
     * Saves the position and pauses, unless the user paused by hand, in which case nothing
     * changes.
     */
    public VodMediaPlayer onPause() {
        if (!isHandPause) {
            currentPosition = mMediaVideoView.getCurrentPosition();
            mMediaVideoView.pause();
        }
        return this;
    }

    /**
     * Restarts and then seeks back to the position saved by onPause or pausePlay; skipped when the
     * user paused by hand.
     */
    public VodMediaPlayer onResume() {
        if (!isHandPause) {
            mMediaVideoView.start();
            mMediaVideoView.seekTo(currentPosition);
        }
        return this;
    }

    /**
     * Pending handler messages are dropped before the video view is destroyed, so no posted update
     * runs afterwards. The receiver is unregistered here, and unregistering an already
     * unregistered receiver throws IllegalArgumentException, so this must be called once.
     */
    public VodMediaPlayer onDestroy() {
        orientationEventListener.disable();
        mHandler.removeCallbacksAndMessages(null);
        mMediaVideoView.onDestroy();
        mContext.unregisterReceiver(vodMediaReceiver);
        if (mPauseShowAdController != null) {
            mPauseShowAdController.destroy();
            mPauseShowAdController = null;
        }
        onEventCallback = null;
        pureOnBufferReportListener = null;
        assTask.destory();
        return this;
    }

    /**
     * @return 如果返回TRUE说明横屏时自动转竖屏，如果返回FALSE说明竖屏时不需要转屏，可以退出
     */
    public boolean onBackPressed() {
        // Any orientation other than portrait, including reverse portrait, stops the sensor and
        // requests portrait, and the press is reported as consumed.
        if (getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            orientationEventListener.disable();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        return false;
    }

    public VodMediaPlayer setPlaySource(String url) {
        mMediaVideoView.setVideoPath(url);
        return this;
    }

    public VodMediaPlayer setPlaySourceUri(Uri uri) {
        mMediaVideoView.setVideoURI(uri);
        return this;
    }

    public VodMediaPlayer setEnableOpenVideo(boolean enable) {
        mMediaVideoView.setEnableOpenVideo(enable);
        return this;
    }

    /**
     * Sets the video aspect ratio used for playback
     * @param aspectRatio
     * @param width
     * @param height
     */
    public VodMediaPlayer setVideoAspectRatio(double aspectRatio, int width, int height) {
        mMediaVideoView.setVideoAspectRatio(aspectRatio, width, height);
        return this;
    }

    /**
     * 开始播放
     */
    public VodMediaPlayer startPlay() {
        mMediaVideoView.start();
        return this;
    }

    /**
     * Only positive positions are passed on; 0 and negatives are ignored.
     */
    public void seekTo(int position) {
        if (position > 0) {
            mMediaVideoView.seekTo(position);
        }
    }

    public void setVideoSize(int width, int height) {
        mMediaVideoView.setVideoSize(width, height);
    }

    /**
     * pause
     */
    public VodMediaPlayer pausePlay() {
        // Saves the position as well, so a later onResume seeks back to it.
        currentPosition = mMediaVideoView.getCurrentPosition();
        mMediaVideoView.pause();
        return this;
    }

    /**
     * get current position
     */
    public int getPlayPosition() {
        return mMediaVideoView.getCurrentPosition();
    }

    /**
     * Clearing the URI after stopping leaves no source to reopen; the progress tick stops and the
     * next-episode button is hidden.
     */
    public VodMediaPlayer stopPlay() {
        mMediaVideoView.stopPlayback();
        mMediaVideoView.setVideoURI(null);
        mHandler.removeMessages(36864);
        hideNextEpisode();
        return this;
    }

    /**
     * Decided from the last status code, not from the player, so it follows statusChange.
     */
    public boolean isPlaying() {
        return status == 334 || status == 335;
    }


    // 更新播放暂停按钮状态
    private void updatePausePlay() {
        // Status 335 or 330 shows the pause drawable on both play buttons and cancels auto-hide;
        // every other status shows the play drawable and schedules auto-hide. The portrait and
        // landscape branches set the same drawables.
        if (status == 335 || status == 330) {
            if (isPortrait) {
                query.id(R.id.media_play).image(R.drawable.m_play_ic_pause);
                query.id(R.id.media_play_icon).image(R.drawable.m_play_ic_pause);
            } else {
                query.id(R.id.media_play).image(R.drawable.m_play_ic_pause);
                query.id(R.id.media_play_icon).image(R.drawable.m_play_ic_pause);
            }
            mHandler.removeMessages(36868);
        } else {
            if (isPortrait) {
                query.id(R.id.media_play).image(R.drawable.m_play_ic_play);
                query.id(R.id.media_play_icon).image(R.drawable.m_play_ic_play);
            } else {
                query.id(R.id.media_play).image(R.drawable.m_play_ic_play);
                query.id(R.id.media_play_icon).image(R.drawable.m_play_ic_play);
            }
            mHandler.sendEmptyMessageDelayed(36868, delayTimeToHideControlbox);
        }
    }


    /**
     * Must be forwarded by the hosting activity. It refreshes the width used by gestures, sets
     * isPortrait, switches every control to its portrait or landscape form, and then applies
     * window flags and sizes through setFullScreen.
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        screenWidthPixels = mContext.getResources().getDisplayMetrics().widthPixels;

        isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        if (isPortrait) {
            hideTop();
            hideRight();
            hideVodTitle();
            hideSubtitles();
            hideExtraBox();
            hideResource();
            hideFastRewindIcon();
            hideFastForwardIcon();
            showPlayButton();
            showFullScreenButton();
            hideBackButton();
            showFreeTrial(false);
            if (mMediaVideoView.isInPlaybackState()) {
                hidePlayFeedback();
                hidePlayIcon();
            }
        } else {
            showTop();
            showRight();
            showVodTitle();
            // Trailers hide the extra box and the resource button in landscape; the subtitle
            // button is hidden in both cases.
            if (isTrailer) {
                hideSubtitles();
                hideExtraBox();
                hideResource();
            } else {
                hideSubtitles();
                showExtraBox();
                showResource();
            }
            showFastRewindIcon();
            showFastForwardIcon();
            hidePlayButton();
            hideFullScreenButton();
            showBackButton();
            // In landscape the free-trial label follows PlayServer; portrait always hides it.
            showFreeTrial(PlayServer.getInstance().isFreeTrail());
            showPlayFeedback();
            if (mMediaVideoView.isInPlaybackState()) {
                showPlayIcon();
            }
        }
        setFullScreen(isPortrait);
    }

    // ================Full Screen Mode============================================================
    private void setFullScreen(boolean isPortrait) {
        // Landscape sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS so the video covers the status
        // bar area; portrait clears both.
        if (mActivity != null) {
            WindowManager.LayoutParams attrs = mActivity.getWindow().getAttributes();
            if (!isPortrait) {
                attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                mActivity.getWindow().setAttributes(attrs);
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            } else {
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                mActivity.getWindow().setAttributes(attrs);
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        }
        doOnConfigurationChanged(isPortrait);
    }

    private void doOnConfigurationChanged(final boolean portrait) {
        // Landscape scales the bottom box and pause ad by 3/2 in integer math (a 121 px height
        // becomes 181) and adds c_ui_sm_36 horizontal padding; portrait restores the captured
        // sizes and zero padding. Subtitle size is recomputed from mCurrentSubSizePos for each
        // orientation.
        if (portrait) {
            query.id(R.id.media_bottombox).height(initBottomBoxHeight, false);
            query.id(R.id.play_pause_show_ad).width(initPlayPauseShowAdWidth, false);
            query.id(R.id.play_pause_show_ad).height(initPlayPauseShowAdHeight, false);
            query.id(R.id.layout_episode).gone();
            mTopBox.setPadding(0, 0, 0, 0);
            mRightBox.setPadding(0, 0, 0, 0);
            mBottomBox.setPadding(0, 0, 0, 0);
            mSubtitlesView.setTextSize(DetailUtils.getTextSizeInPortrait(ContextProvider.getContext(), mCurrentSubSizePos));
        } else {
            query.id(R.id.media_bottombox).height(initBottomBoxHeight * 3 / 2, false);
            query.id(R.id.play_pause_show_ad).width(initPlayPauseShowAdWidth * 3 / 2, false);
            query.id(R.id.play_pause_show_ad).height(initPlayPauseShowAdHeight * 3 / 2, false);
            // The episode button is shown only for a series that is not a trailer.
            if (isSeries && !isTrailer) {// 电影没有选集
                query.id(R.id.layout_episode).visible();
            } else {
                query.id(R.id.layout_episode).gone();
            }
            mTopBox.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_36),
                    0,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_36),
                    0);
            mRightBox.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_36),
                    0,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_36),
                    0);
            mBottomBox.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_36),
                    0,
                    mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_36),
                    0);
            mSubtitlesView.setTextSize(DetailUtils.getTextSizeInLandscape(ContextProvider.getContext(), mCurrentSubSizePos));
        }
    }

    /**
     * @return 00:00:00
     */
    private String generateTime(long time) {
        // Milliseconds are truncated to whole seconds. Example: 3725000 ms is 3725 s, giving
        // 01:02:05; 125000 ms gives 02:05 because hours are left out when zero.
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds)
                : String.format("%02d:%02d", minutes, seconds);
    }


    // sync the progress UI, returns the current position
    public long syncProgress() {
        // Reads position and duration once so the seek bar, both time labels and the next-episode
        // check all use the same values.
        long position = mMediaVideoView.getCurrentPosition();
        long duration = mMediaVideoView.getDuration();
        if (mSeekBar != null) {
            if (duration > 0) {
                // use long to avoid overflow
                long pos = 1000L * position / duration;
                mSeekBar.setProgress((int) pos);
            }
            // Buffer percentage 0 to 100 is scaled by 10 to fit the 0 to 1000 bar.
            int percent = mMediaVideoView.getBufferPercentage();
            mSeekBar.setSecondaryProgress(percent * 10);
        }

        // Set current time
        mCurrentTime.setText(generateTime(position));
        // Set the total time
        mEndTime.setText(generateTime(duration));

        // Shows the next-episode button only when it is allowed, the item is a non-trailer series,
        // it is not a cached film opened from the cache page, and 1 to 60000 ms remain. Each tick
        // that fails these conditions posts a hide.
        if (isAllowDisplayNextEpisode && !isTrailer && isSeries && !(isCacheFinishFilm && isFromCachePage)
                && duration > position && duration - position <= PLAY_NEXT_EPISODE_THRESHOLD_VALUE) {
            showNextEpisode();
        } else {
            hideNextEpisode();
        }

        return position;
    }

    /**
     * Switch playback status
     */
    private void switchPlaybackStatus() {
        // The branch follows the player's own isPlaying, not the status field. Pausing marks a
        // hand pause and shows the pause ad.
        if (mMediaVideoView.isPlaying()) {
            isHandPause = true;
            mMediaVideoView.pause();
            showPauseShowAd();
        } else {
            isHandPause = false;
            // Resuming is gated by the receiver's current type: mobile data without permission
            // asks the host and starts on true, no network asks the host and starts only for a
            // cached film, and anything else starts at once. The pause ad is hidden in every case,
            // even before the host answers.
            if (ConnectionChangeListener.ConnectionType.MOBILE == vodMediaReceiver.getType()
                    && !PlayServer.getInstance().playMobileTraffic()) {
                if (null != onEventCallback) {
                    onEventCallback.onNetworkChange(new Action<Boolean>() {
                        @Override
                        public void call(Boolean o) {
                            if (o) {
                                mMediaVideoView.start();
                            }
                        }
                    });
                }
            } else if (ConnectionChangeListener.ConnectionType.NONE == vodMediaReceiver.getType()) {
                if (null != onEventCallback) {
                    onEventCallback.onNetworkDisconnected(new Action<Boolean>() {
                        @Override
                        public void call(Boolean isCacheFilm) {
                            if (isCacheFilm) {
                                mMediaVideoView.start();
                            }
                        }
                    });
                }
            } else {
                mMediaVideoView.start();
            }
            hidePauseShowAd();
        }
    }

    /**
     * Derives the orientation from the display rotation together with which side is longer, so
     * devices whose natural orientation is landscape map correctly. Example: a phone reporting
     * 2340x1080 at ROTATION_90 has width greater than height and gives LANDSCAPE; a tablet at
     * ROTATION_90 with height greater than width falls to the else branch and gives PORTRAIT.
     */
    public int getScreenOrientation() {
        Activity mActivity = (Activity) getContext();
        int rotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;

        if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && width > height) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }

    private void switchSubtitles() {
        if (null != onEventCallback) {
            onEventCallback.onSubtitlesChange();
        }
    }

    private void showEpisodes() {
        if (null != onEventCallback) {
            onEventCallback.onVideoEpisodeChange();
        }
    }

    public void setCacheFilm(boolean cacheFilm) {
        isCacheFinishFilm = cacheFilm;
    }

    public void setFromCachePage(boolean fromCachePage) {
        isFromCachePage = fromCachePage;
    }

    /**
     * flip the screen
     */
    public void switchPortraitOrLandscape() {
        // Blocked with a toast while rotation is locked. Any non-landscape orientation enables
        // sensing and requests landscape; either landscape disables sensing and requests portrait.
        if (mRotationLocked) {
            ToastUtils.showToast(getContext(), R.string.m_play_str_screen_locked);
            return;
        }
        Activity mActivity = (Activity) getContext();
        if (getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            orientationEventListener.enable();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            orientationEventListener.disable();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * flip the screen
     */
    public void toggleFullScreen() {
        // One-way variant: it only enters landscape, does nothing when already in either
        // landscape, and does not check the rotation lock.
        Activity mActivity = (Activity) getContext();
        if (getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            orientationEventListener.enable();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 播放/停止
     */
    public void clickPlayIcon() {
        // In a playback state the icon toggles play and pause; otherwise the host is asked to
        // start preparing playback.
        if (mMediaVideoView.isInPlaybackState()) {
            switchPlaybackStatus();
        } else {
            if (null != onEventCallback) {
                onEventCallback.onPreparePlay();
            }
        }
    }

    /**
     * Stop DLNA Play
     */
    public void stopDlnaPlay() {
        // The DLNA box is hidden only when a listener is set.
        if (null != onEventCallback) {
            // for DLNA
            hideDlnaBox();
            onEventCallback.onDlnaStop();
        }
    }

    /**
     * change the resource
     */
    public void changeResources() {
        if (null != onEventCallback) {
            onEventCallback.onResourcesChange();
        }
    }

    /**
     * for DLNA
     */
    public void changeDlnaDevice() {
        if (null != onEventCallback) {
            onEventCallback.onDlnaDeviceChange();
        }
    }

    /**
     * Click title help
     */
    public void clickTitleHelp() {
        if (null != onEventCallback) {
            onEventCallback.onClickTitleHelp();
        }
    }

    /**
     * 点击返回按钮，锁屏时提示；竖屏时退出，横屏时先切换竖屏。
     */
    public void clickBack() {
        // Blocked with a toast while rotation is locked. Portrait, or a cached film opened from
        // the cache page, finishes the activity; landscape instead rotates through
        // switchPortraitOrLandscape and asks the host to reset the player.
        if (mRotationLocked) {
            ToastUtils.showToast(getContext(), R.string.m_play_str_screen_locked);
            return;
        }

        if (isPortrait || (isFromCachePage && isCacheFinishFilm)) {
            if (onEventCallback != null) {
                onEventCallback.finishActivity();
            }
        } else {
            switchPortraitOrLandscape();
            if (onEventCallback != null) {
                onEventCallback.onResetPlayer();
            }
        }
    }

    /**
     * Disables the prompt before hiding it, since the next progress tick would otherwise show it
     * again.
     */
    public void clickNextEpisode() {
        isAllowDisplayNextEpisode = false;
        hideNextEpisode();
        if (null != onEventCallback) {
            onEventCallback.onNextEpisode();
        }
    }

    public VodMediaPlayer setAllowDisplayNextEpisode(boolean allowDisplayNextEpisode) {
        isAllowDisplayNextEpisode = allowDisplayNextEpisode;
        return this;
    }

    public VodMediaPlayer setSeries(boolean series) {
        isSeries = series;
        return this;
    }

    public VodMediaPlayer setTrailer(boolean trailer) {
        isTrailer = trailer;
        return this;
    }

    public VodMediaPlayer setHandPause(boolean handPause) {
        isHandPause = handPause;
        return this;
    }


    /**
     * Click event
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the view id; the fast-forward and rewind icons step 10000 ms through
        // handleFixedStep.
        final int id = v.getId();
        if (R.id.media_play == id) {
            switchPlaybackStatus();
        } else if (R.id.layout_subtitle == id) {
            switchSubtitles();
        } else if (R.id.btn_zoom == id) {
            toggleRatio();
        } else if (R.id.layout_episode == id) {
            showEpisodes();
        } else if (R.id.media_fullscreen == id) {
            switchPortraitOrLandscape();
        } else if (R.id.media_back_iv == id) {
            clickBack();
        } else if (R.id.btn_stop_dlna == id) {
            stopDlnaPlay();
        } else if (R.id.btn_change_device == id) {
            changeDlnaDevice();
        } else if (R.id.media_play_icon == id) {
            clickPlayIcon();
        } else if (R.id.btn_orientation_lock == id) {
            toggleLockRotation();
        } else if (R.id.iv_play_title_help == id) {
            clickTitleHelp();
        } else if (R.id.layout_resource == id) {
            changeResources();
        } else if (R.id.media_fast_forward_icon == id) {
            handleFixedStep(10000L);
        } else if (R.id.media_fast_rewind_icon == id) {
            handleFixedStep(-10000L);
        } else if (R.id.media_next_episode == id) {
            clickNextEpisode();
        }
    }

    /**
     * The video view cycles its aspect mode and returns the new one; 0 and 1 set the matching zoom
     * icon, and any other value is logged with the icon left unchanged.
     */
    private void toggleRatio() {
        int currentAspectRatio = mMediaVideoView.toggleAspectRatio();
        Logger.i(TAG, "currentAspectRatio: %s", currentAspectRatio);
        if (currentAspectRatio == 0) {
            mZoom.setBackgroundResource(R.drawable.m_play_ic_zoom_out);
        } else if (currentAspectRatio == 1) {
            mZoom.setBackgroundResource(R.drawable.m_play_ic_zoom_in);
        } else {
            Logger.e(TAG, "click ratio, current aspect ratio is %s", currentAspectRatio);
        }
    }

    public boolean isRotationLocked() {
        return mRotationLocked;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The detector gets the event first; when it consumes it, as onSingleTapUp does for a
        // tap's ACTION_UP, endGesture is skipped. After a scroll the up event is not consumed, so
        // endGesture applies the pending seek.
        if (gestureDetector.onTouchEvent(motionEvent))
            return true;
        // 处理手势结束
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                endGesture();
                break;
        }
        return false;
    }

    /**
     * Player status changes are posted as message 36875 so statusChange runs on the UI thread in
     * order with the other messages.
     */
    private OnMediaPlayerCallback onMediaPlayerCallback = new OnMediaPlayerCallback() {
        @Override
        public boolean isNeedMute() {
            return false;
        }

        @Override
        public void onStatusChange(int playerStatus, boolean isResetLastPlayTime) {
            Message message = mHandler.obtainMessage(36875);
            message.arg1 = playerStatus;
            message.obj = isResetLastPlayTime;
            mHandler.sendMessage(message);
        }
    };

    /**
     * volume gesture adjustment
     *
     * @param percent
     */
    private void onVolumeSlide(float percent) {
        if (!isVolumeSlideEnable) {
            return;
        }

        // The starting volume is read once per gesture and reset by endGesture. percent is the
        // total swipe since touch-down, so the target is absolute. Example: max 15, start 6, swipe
        // up 20% of the view height gives 6 + 3 = 9, shown as 60%.
        if (volume == -1) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (volume < 0)
                volume = 0;
        }

        int index = (int) (percent * mMaxVolume) + volume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }

        // change the volume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        // change the UI
        int volumePercent = (int) (index * 1.0 / mMaxVolume * 100);
        String volumeText = volumePercent + "%";
        // Zero volume is shown as "off" and switches the icon to the muted drawable.
        if (volumePercent == 0) {
            volumeText = "off";
        }

        query.id(R.id.app_video_volume_icon)
                .image(volumePercent == 0 ? R.drawable.m_play_ic_simple_player_volume_off_white_36dp : R.drawable.m_play_ic_simple_player_volume_up_white_36dp);
        query.id(R.id.app_video_brightness_box).gone();
        query.id(R.id.app_video_volume_box).visible();
        query.id(R.id.app_video_volume_box).visible();
        query.id(R.id.app_video_volume).text(volumeText).visible();
    }

    /**
     * Progress bar gesture adjustment
     *
     * @param percent
     */
    private void onProgressSlide(float percent) {
        if (!isProgressSlideEnable) {
            return;
        }

        // One full-width swipe moves at most 100 s, and never more than the time remaining.
        // Example: position 50 s, duration 120 s gives deltaMax 70 s, so a 30% rightward swipe
        // targets 71 s. The same scale is used for leftward swipes.
        int position = mMediaVideoView.getCurrentPosition();
        long duration = mMediaVideoView.getDuration();
        long deltaMax = Math.min(100 * 1000, duration - position);
        long delta = (long) (deltaMax * percent);

        // for one sliding page can change to 100s
        newPosition = delta + position;
        // The target is clamped to 0 and duration and only stored; the seek happens in endGesture
        // through message 36871.
        if (newPosition > duration) {
            newPosition = duration;
        } else if (newPosition <= 0) {
            newPosition = 0;
            // this is trick when you scroll the left to the origin postion 0
            delta = -position;
        }

        // Whole seconds of the jump; under one second nothing is shown, although the target is
        // still stored.
        int showDelta = (int) delta / 1000;
        if (showDelta != 0) {
            query.id(R.id.app_video_fastForward_box).visible();
            String text = showDelta > 0 ? ("+" + showDelta) : "" + showDelta;
            query.id(R.id.app_video_fastForward).text(text + "s");
            query.id(R.id.app_video_fastForward_target).text(generateTime(newPosition) + "/");
            query.id(R.id.app_video_fastForward_all).text(generateTime(duration));
        }
    }

    /**
     * Brightness gesture adjustment
     *
     * @param percent
     */
    private void onBrightnessSlide(float percent) {
        if (!isBrightnessSlideEnable) {
            return;
        }

        Activity mActivity = (Activity) mContext;
        // The baseline brightness is read once per gesture; a negative window value means no
        // override, so values at or below zero start from 0.5. The result is clamped to 0.01 to 1.
        // Example: baseline 0.5 and a 30% upward swipe give 0.8, shown as 80%.
        if (brightness < 0) {
            brightness = mActivity.getWindow().getAttributes().screenBrightness;
            if (brightness <= 0.00f) {
                brightness = 0.50f;
            } else if (brightness < 0.01f) {
                brightness = 0.01f;
            }
        }
        query.id(R.id.app_video_brightness_box).visible();

        WindowManager.LayoutParams lpa = mActivity.getWindow().getAttributes();
        lpa.screenBrightness = brightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        query.id(R.id.app_video_brightness).text(((int) (lpa.screenBrightness * 100)) + "%");
        mActivity.getWindow().setAttributes(lpa);
    }

    /**
     * Resets the baselines so the next gesture rereads volume and brightness, hides overlays after
     * 500 ms, and applies any pending seek with isManualSeeking set so the buffering it causes is
     * not reported.
     */
    private void endGesture() {
        volume = -1;
        brightness = -1f;
        mHandler.removeMessages(36867);
        mHandler.sendEmptyMessageDelayed(36867, 500);

        if (newPosition >= 0) {
            isManualSeeking = true;
            mHandler.removeMessages(36871);
            mHandler.sendEmptyMessage(36871);
        }

        mHandler.removeMessages(36872);
        mHandler.sendEmptyMessageDelayed(36872, 500);
    }

    /**
     * Single tap toggles the control box, scrolling adjusts progress, volume or brightness
     */
    public class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * The scroll type and side are fixed on the first scroll after touch-down and kept for the
         * rest of the gesture.
         */
        private boolean isDownTouch;
        private boolean isVolume;
        private boolean isProgressSlide;

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Double taps are consumed and do nothing.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            isDownTouch = true;
            return super.onDown(e);
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Deltas are measured from the touch-down point, not from the previous event, so the
            // slide handlers receive total displacement.
            float mOldX = e1.getX(), mOldY = e1.getY();
            float deltaY = mOldY - e2.getY();
            float deltaX = mOldX - e2.getX();

            if (isDownTouch) {
                // The first scroll decides: a mostly horizontal move seeks, otherwise a start on
                // the right half adjusts volume and the left half brightness.
                isProgressSlide = Math.abs(distanceX) >= Math.abs(distanceY);
                isVolume = mOldX > screenWidthPixels * 0.5f;
                isDownTouch = false;
            }

            if (isProgressSlide) {
                // Rightward motion gives a positive fraction of the video width, moving forward.
                onProgressSlide(-deltaX / mMediaVideoView.getWidth());
                Logger.d(TAG, "onScroll horizonally");
            } else {
                // isForbidTouch blocks only vertical adjustments; horizontal seeking is gated by
                // isProgressSlideEnable.
                if (!isForbidTouch) {
                    float percent = deltaY / mMediaVideoView.getHeight();
                    if (isVolume) {
                        onVolumeSlide(percent);
                        Logger.d(TAG, "left onScroll vertically %f", percent);
                    } else {
                        onBrightnessSlide(percent);
                        Logger.d(TAG, "right onScroll vertically %f", percent);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Single tap shows or hides the control box
            toggleControllBox();
            return true;
        }
    }

    /**
     * Callback the host calls with its decision; the player then starts, pauses or seeks
     * accordingly.
     */
    public interface Action<T> {
        void call(T value);
    }

    /**
     * Events the player raises to its host; network prompts arrive with an Action through which
     * the host hands back its choice.
     */
    public interface OnVodMediaPlayerListener {
        /**
         * Point to prepare to play
         */
        void onPreparePlay();

        /**
         * The exchange network prompts whether to continue playing
         *
         * @param action
         */
        void onNetworkChange(Action action);

        /**
         * Network disruption callback
         *
         * @param action
         */
        void onNetworkDisconnected(Action<Boolean> action);

        /**
         * Called on every connectivity change except when playback was just paused for mobile
         * data, which uses the Action overload instead.
         */
        void onNetworkChange(ConnectionChangeListener.ConnectionType type);

        /**
         * DLNA Stop Playback call-back
         */
        void onDlnaStop();

        /**
         * DLNA changes call-back
         */
        void onDlnaDeviceChange();

        /**
         * Resource View
         */
        void onResourcesChange();

        /**
         * List of subtitles
         */
        void onSubtitlesChange();

        /**
         * List of episodes
         */
        void onVideoEpisodeChange();

        void onNextEpisode();

        /**
         * Playback completion call back
         */
        void onCompletion(IMediaPlayer mp);

        /**
         * jump to new position
         */
        void onSeekCompleted(long duration, long position);

        /**
         * Playback exception call back
         */
        void onError(IMediaPlayer mp, int what, int extra);

        /**
         * Language change reception callback result
         */
        void onLocaleChange();

        void onClickTitleHelp();

        void onPrepared(IMediaPlayer mp);

        void onSkip(NoticeDO noticeDO);

        void onPlayerType(int playerType);

        void onClose();

        void finishActivity();

        void onResetPlayer();
    }


    /**
     * While dragging only the time label follows the thumb; the seek itself happens on release.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            Logger.d(TAG, "onProgressChanged. progress:%d fromUser:%b", progress, fromUser);
            if (!fromUser) {
                return;
            }
            long duration = mMediaVideoView.getDuration();
            // Thousandths to ms: duration 120000 and progress 250 give 30000.
            int position = (int) (duration * progress * 1.0 / 1000);
            String time = generateTime(position);
            query.id(R.id.media_currentTime).text(time);
        }

        // Stops the progress tick so it cannot move the thumb under the finger, and cancels
        // auto-hide; neither is rearmed here except the tick on release.
        public void onStartTrackingTouch(SeekBar seekBar) {
            isDragging = true;
            mHandler.removeMessages(36864);
            mHandler.removeMessages(36868);
        }

        // Marks a manual seek so the resulting buffering is excluded from reports.
        public void onStopTrackingTouch(final SeekBar seekBar) {
            isDragging = false;
            isManualSeeking = true;
            // With no network the host decides: a cached film seeks to the chosen point, otherwise
            // playback pauses.
            if (ConnectionChangeListener.ConnectionType.NONE == currentConnectionType) {
                if (onEventCallback != null) {
                    onEventCallback.onNetworkDisconnected(new Action<Boolean>() {
                        @Override
                        public void call(Boolean isCacheFilm) {
                            if (!isCacheFilm) {
                                mMediaVideoView.pause();
                            } else {
                                long duration = mMediaVideoView.getDuration();
                                mMediaVideoView.seekTo((int) (duration * seekBar.getProgress() * 1.0 / 1000));
                            }
                        }
                    });
                }
            } else {
                long duration = mMediaVideoView.getDuration();
                mMediaVideoView.seekTo((int) (duration * seekBar.getProgress() * 1.0 / 1000));
            }
            // The progress tick restarts one second after release.
            mHandler.removeMessages(36864);
            mHandler.sendEmptyMessageDelayed(36864, 1000);
        }
    };


    private void statusChange(IMediaPlayer iMediaPlayer, int newState, boolean isResetLastPlayTime) {
        Logger.i(TAG, "currState:%d newState:%d", status, newState);
        // Only the codes handled below are recorded; an unknown code leaves status unchanged. 330
        // updates the play button, which also cancels auto-hide.
        if (newState == 330) {
            status = 330;
            updatePausePlay();
        } else if (newState == 336) {
            status = 336;
            currentPosition = 0;
            hideBottom();
        } else if (newState == 332) {
            status = 332;
        } else if (newState == 333) {
            // 333 opens a watch interval.
            lastPlayTime = System.currentTimeMillis();
            status = 333;
        } else if (newState == 335) {
            // offline manual pause duration plus
            if (lastPlayTime != -1) {
                // 335 closes the open interval, stops the progress tick and auto-hide, and shows
                // the controls so they stay up.
                actualTime += System.currentTimeMillis() - lastPlayTime;
                lastPlayTime = System.currentTimeMillis();
            }
            status = 335;
            updatePausePlay();
            mHandler.removeMessages(36864);
            mHandler.removeMessages(36868);
            showTop();
            showBottom();
            showFastForwardIcon();
            showFastRewindIcon();
        } else if (newState == 334) {
            // 334 restarts the watch mark only when asked, shows the controls, starts the progress
            // tick immediately and schedules auto-hide.
            if (isResetLastPlayTime) {
                lastPlayTime = System.currentTimeMillis();
            }
            status = 334;
            updatePausePlay();
            showTop();
            showBottom();
            showFastForwardIcon();
            showFastRewindIcon();
            mHandler.removeMessages(36864);
            mHandler.sendEmptyMessage(36864);
            mHandler.sendEmptyMessageDelayed(36868, delayTimeToHideControlbox);
        } else if (newState == 331) {
            status = 331;
        }
    }

    /**
     * Show pause show ad after pause
     */
    public void showPauseShowAd() {
        // Does nothing until startBackdropAdService has created the controller.
        if (mPauseShowAdController != null) {
            mPauseShowAdController.show();
        }
    }

    /**
     * Hide pause show ad after start playback
     */
    public void hidePauseShowAd() {
        if (mPauseShowAdController != null) {
            mPauseShowAdController.hide();
        }
    }

    /**
     * Clears the manual-seek flag and arms hasSeeking, so the next buffering start records the
     * delay since this seek completed; the host gets the duration and new position.
     */
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // seek自身可以造成缓冲
            isManualSeeking = false;
            hasSeeking = true;
            seekCompleteTime = SystemClock.elapsedRealtime();

            if (null != onEventCallback && null != mp) {
                onEventCallback.onSeekCompleted(mp.getDuration(), mp.getCurrentPosition());
            }
        }
    };

    @Override
    public long getDuration() {
        return mMediaVideoView.getDuration();
    }

    public int getPlayerCacheTime() {
        return mMediaVideoView.getPlayerCacheTime();
    }

    public long getActualTime() {
        // 这里有可能有缓冲， 但是未结束
        if (!isBuffering && mMediaVideoView.isPlaying()) {
            if (lastPlayTime != -1) {
                actualTime += System.currentTimeMillis() - lastPlayTime;
                lastPlayTime = System.currentTimeMillis();
            }
        }
        return actualTime;
    }

    /**
     * Stops accounting until status 333, or 334 with the reset flag, sets a new mark.
     */
    public void resetPlayTime() {
        actualTime = 0;
        lastPlayTime = -1;
    }

    // u can -10000 && 10000
    public void handleFixedStep(long step) {
        // Ignored outside a playback state and for a zero step. Forward steps stop at the duration
        // and backward steps at 0. Example: position 100000, duration 105000 and step 10000 leave
        // 5000 remaining, not more than the step, so the target is 105000; position 4000 with step
        // -10000 gives 0.
        if (!mMediaVideoView.isInPlaybackState()) {
            return;
        }
        if (step == 0) {
            return;
        }
        mHandler.removeMessages(36864);
        mHandler.removeMessages(36868);
        long currentPosition = getCurrentPosition();
        long duration = getDuration();

        long finalPosition = currentPosition;
        // With an unknown duration (0 or less) the position is left unchanged and only logged,
        // though the progress tick still restarts.
        if (duration > 0) {
            // 方向向上
            if (step > 0) {
                if (duration - currentPosition > step) {
                    finalPosition += step;
                } else {
                    finalPosition = duration;
                }
            } else {
                // 方向向下
                if (currentPosition > Math.abs(step)) {
                    finalPosition -= Math.abs(step);
                } else {
                    finalPosition = 0;
                }
            }
        } else {
            Logger.i(TAG, "handleFixedStep duration[%d] is invalid", duration);
        }

        // Seeks only when the target differs; auto-hide was cancelled above and is not rescheduled
        // here.
        if (finalPosition != currentPosition) {
            mMediaVideoView.seekTo((int) finalPosition);
        }

        mHandler.removeMessages(36864);
        mHandler.sendEmptyMessage(36864);
    }

    /**
     * Reads the orientation from the current resources configuration rather than from isPortrait.
     */
    public boolean isLandscape() {
        Configuration mConfiguration = mContext.getResources().getConfiguration();
        int ori = mConfiguration.orientation; //获取屏幕方向
        Logger.i(TAG, "isLandscape ori: %s", ori);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) { //横屏
            return true;
        } else {
            return false;
        }
    }

    /**
     * Hands the raw subtitle bytes to the ASS task, which renders into mAssView.
     */
    public void initAss(byte[] subData) {
        if (assTask != null) {
            assTask.initAss(mAssView, subData);
        }
    }

    /**
     * Advances ASS rendering to the given playback time; the host has to call this as playback
     * moves for subtitles to track the video.
     */
    public void updateAssTimeStamp(long currentTime) {
        if (assTask != null) {
            assTask.updateAssTimeStamp(currentTime);
        }
    }
}
