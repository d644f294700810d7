/*
 * Landscape trailer player activity built on an MVVM base class. initData reads the URL, title and
 * source from the intent. initView sets up the status bar, forces landscape, sizes the player
 * container and resets the VodMediaPlayer, which also attaches the event callback. initListener
 * observes the view model. Playback starts only when the player reports onPreparePlay: after the
 * service-expiry check and the network check, startPlay asks the view model to resolve the URL,
 * and updatePlaySourceLiveData delivers the URL that is given to the player. The network events go
 * through dialog Observables that emit true or false, and hasPrepare and isInCacheMode carry state
 * across these callbacks.
 */
package com.cv.mobile.m.play.trailer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.cv.media.aar.R;
import com.cv.media.c.dao.notify.NoticeDO;
import com.cv.media.c.play.utils.PlayUtils;
import com.cv.media.c.proxy.utils.NetworkUtil;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.mvx.mvvm.MVVMBaseActivity;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.mobile.c.ui.dialog.NoticeDialog;
import com.cv.mobile.m.play.databinding.MPlayLayoutAcitivityTrailerPlayBinding;
import com.cv.mobile.m.play.listener.ConnectionChangeListener;
import com.cv.mobile.m.play.router.PlayServer;
import com.cv.mobile.m.play.ui.VodMediaPlayer;
import com.cv.mobile.m.play.utils.NetworkUtils;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.alibaba.android.arouter.facade.annotation.Route;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@Route(path = "/play/trailerPlay")
public class TrailerPlayActivity
        extends MVVMBaseActivity<TrailerPlayViewModel, MPlayLayoutAcitivityTrailerPlayBinding>
        implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = TrailerPlayActivity.class.getSimpleName();

    /**
     * Intent extra keys read in initData. If a caller leaves one out, the matching field stays
     * null; a null title is simply shown as the player title.
     */
    public static final String KEY_PLAY_URL = "play_url";
    public static final String KEY_PLAY_TITLE = "play_title";
    public static final String KEY_PLAY_SOURCE = "play_source";

    private String mPlayUrl;
    private String mVideoName;
    private String mSource;
    private Context mContext;

    private boolean isMovie = true;
    private int screenWidthInPixel;
    /**
     * Decides which mobile-data permission and which dialog texts showNetworkChooseDialog uses.
     * The positive button in that dialog clears it.
     */
    private boolean isInCacheMode = false;
    /**
     * Set once a resolved URL has been handed to the player. Changes between mobile and wifi only
     * prompt the user after that point.
     */
    private boolean hasPrepare = false;

    private ImmersionBar mImmersionBar;
    /**
     * Both sets of params are built once in initView, so onConfigurationChanged only swaps them.
     */
    private RelativeLayout.LayoutParams layoutParamsForPortrait;
    private RelativeLayout.LayoutParams layoutParamsForLandscape;

    @Override
    protected int getBindingVariable() {
        return 0;
    }

    @Override
    protected void initData() {

        // Sets the enter animation; finish sets the matching exit animation.
        overridePendingTransition(R.anim.m_play_anim_activity_enter, R.anim.m_play_anim_activity_exit);
        Intent intent = getIntent();
        mPlayUrl = intent.getStringExtra(KEY_PLAY_URL);
        mVideoName = intent.getStringExtra(KEY_PLAY_TITLE);
        mSource = intent.getStringExtra(KEY_PLAY_SOURCE);

        // initView attaches the player callback through resetPlayer, and initListener registers
        // the LiveData observers. No playback can be requested until both have run.
        initView();
        initListener();
   }

    @Override
    public int getLayoutID() {
        return R.layout.m_play_layout_acitivity_trailer_play;
    }

    private void initView() {
        // Stored for the audio-focus calls in onResume and onPause.
        mContext = this;

        // init statusBarConfig
        if (isStatusBarEnabled()) {
            // statusBarConfig builds mImmersionBar, which hideSystemUI and showSystemUI rely on
            // through getStatusBarConfig. Because isStatusBarEnabled always returns true, the bar
            // is always built here.
            statusBarConfig().init();
        }

        // use landscape mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // set media player title
        mBinding.vodMediaPlayer.setVodTitle(mVideoName);

        // Used to give the portrait container a 16:9 height. For example, a width of 1080 px gives
        // 1080*9/16 = 607 px, because integer division drops the .5.
        screenWidthInPixel = getResources().getDisplayMetrics().widthPixels;

        // Stops any playback and puts the player into an idle trailer state showing the play icon.
        // Tapping that icon leads to onPreparePlay.
        resetPlayer();

        // Reuses the container's own LayoutParams object and changes only its height.
        layoutParamsForPortrait = (RelativeLayout.LayoutParams)mBinding.layoutPlayer.getLayoutParams();
        layoutParamsForPortrait.height = screenWidthInPixel * 9 / 16;
        mBinding.layoutPlayer.setLayoutParams(layoutParamsForPortrait);
        mBinding.layoutPlayer.requestLayout();

        // In landscape the container fills its parent completely.
        layoutParamsForLandscape = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void initListener() {

        // An empty or null resolved URL shows an error toast and closes the activity. Otherwise
        // the URL is set on the player, playback starts and hasPrepare is set to true.
        mViewModel.updatePlaySourceLiveData.observe(this, realPlayUrl -> {
                        if (TextUtils.isEmpty(realPlayUrl)) {
                            ToastUtils.showToast(this,
                                    getString(R.string.m_play_str_pure_play_state_error_url));
                            finish();
                            return;
                        }
                        mBinding.vodMediaPlayer.setPlaySource(realPlayUrl);
                        mBinding.vodMediaPlayer.startPlay();
                        hasPrepare = true;
                });

        // Errors delivered through this LiveData are received here but produce no UI change.
        mViewModel.updateThrowableLiveData.observe(this, throwable -> {
        });
    }

    private void startPlay() {

        // Shows the loading box before the request goes out, so the user sees progress while the
        // URL is being resolved.
        updatePlayerUI();

        // Returns at once; the resolved URL arrives later through updatePlaySourceLiveData.
        mViewModel.startPlay(mPlayUrl, mSource);
    }

    private void updatePlayerUI() {
        mBinding.vodMediaPlayer.setVodTitle(mVideoName);
        mBinding.vodMediaPlayer.hidePlayIcon().showLoadingBox();
    }

    private boolean isPlayerLandscape() {
        boolean isPlayerLandscape;

        // Checks the orientation the player itself reports, not the configuration, and counts both
        // the normal and the reverse landscape values.
        if (mBinding.vodMediaPlayer.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || mBinding.vodMediaPlayer.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            isPlayerLandscape = true;
        } else {
            isPlayerLandscape = false;
        }

        return isPlayerLandscape;
    }

    @Override
    protected void onResume() {
        super.onResume();

        mBinding.vodMediaPlayer.onResume();
        // Restores the full-screen state when coming back to a landscape player.
        if (isPlayerLandscape()){
            hideSystemUI();
        }
        // Paired with the call in onPause that passes true, so the audio-focus state follows
        // whether the activity is in the foreground.
        PlayUtils.muteAudioFocus(mContext, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBinding.vodMediaPlayer.onPause();
        PlayUtils.muteAudioFocus(mContext, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Portrait uses the 16:9 box, disables touch on the player and shows the system bars.
        // Landscape fills the screen, enables touch and hides the bars. Any other orientation
        // value leaves the layout unchanged and is only passed on to the player.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            Logger.i(TAG, "it is portrait");

            mBinding.layoutPlayer.setLayoutParams(layoutParamsForPortrait);
            mBinding.vodMediaPlayer.forbidTouch(true);

            showSystemUI();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            Logger.i(TAG, "it is landscape");

            mBinding.layoutPlayer.setLayoutParams(layoutParamsForLandscape);
            mBinding.vodMediaPlayer.forbidTouch(false);

            hideSystemUI();
        }

        // The player is notified after the container's layout has already been swapped.
        mBinding.vodMediaPlayer.onConfigurationChanged(newConfig);
    }

    @Override
    public void onGlobalLayout() {
    }

    private void hideSystemUI() {
        // Depends on mImmersionBar having been built in statusBarConfig during initView.
        getStatusBarConfig().fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    private void showSystemUI() {
        getStatusBarConfig().fullScreen(false).hideBar(BarHide.FLAG_SHOW_BAR).init();
    }

    public boolean isStatusBarEnabled() {
        return true;
    }

    public ImmersionBar getStatusBarConfig() {
        return mImmersionBar;
    }

    private ImmersionBar statusBarConfig() {
        mImmersionBar = ImmersionBar.with(this)
                .keyboardEnable(false, 34)
                .fitsSystemWindows(true);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mImmersionBar;
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish so that the exit animation replaces the default transition.
        overridePendingTransition(R.anim.m_play_anim_activity_enter2, R.anim.m_play_anim_activity_exit2);
    }

    private void resetPlayer() {
        if (null != mBinding.vodMediaPlayer) {
            // Playback is stopped before the UI is reset. After the reset, the title and subtitles
            // are empty, the overlays are hidden and the play icon shows.
            mBinding.vodMediaPlayer.stopPlay();
            mBinding.vodMediaPlayer
                    .hideLoadingBox()
                    .hideDlnaBox()
                    .hideTop()
                    .hideBottom()
                    .showPlayIcon()
                    .hideFastForwardIcon()
                    .hideFastRewindIcon()
                    .hideRight()
                    .setTrailer(true)
                    .hideSubtitles()
                    .setSubtitles("")
                    .setVodTitle("")
                    .setAllowDisplayNextEpisode(false)
                    .setHandPause(false);
            // The same callback instance is attached again on every reset.
            mBinding.vodMediaPlayer.setOnEventCallback(playerEventCallback);
        }
    }

    // play event callback
    private VodMediaPlayer.OnVodMediaPlayerListener playerEventCallback =
        new VodMediaPlayer.OnVodMediaPlayerListener() {
            @Override
            public void onPreparePlay() {
                // If the service has expired, a toast is shown and neither the network dialog nor
                // playback follows.
                if (PlayServer.getInstance().isServiceExpired()) {
                    ToastUtils.showToast(ContextProvider.getContext(),
                            R.string.m_play_str_code_user_service_expired);
                    return;
                }
                // true starts playback; false, meaning the user declined or went to settings, does
                // nothing. With no network at all, the dialog Observable errors and the error
                // message is shown as a toast.
                showNetworkChooseDialog().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            startPlay();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(TrailerPlayActivity.this, throwable.getMessage());
                    }
                });
            }

            @Override
            public void onNetworkChange(final VodMediaPlayer.Action action) {
                // Passes the user's choice straight to the player's action; this path does not
                // require hasPrepare.
                showNetworkChooseDialog().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (null != action) {
                            action.call(aBoolean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(TrailerPlayActivity.this, throwable.getMessage());
                    }
                });
            }

            @Override
            public void onNetworkChange(ConnectionChangeListener.ConnectionType event) {
                // For mobile or wifi, the user is only prompted once playback has been prepared,
                // and declining resets the player. For NONE, the check is repeated after one
                // second, so a connection that comes back within that second leaves the player
                // alone.
                if (ConnectionChangeListener.ConnectionType.MOBILE == event
                        || ConnectionChangeListener.ConnectionType.WIFI == event) {
                    if (hasPrepare) {
                        showNetworkChooseDialog().subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (!aBoolean) {
                                    resetPlayer();
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ToastUtils.showToast(TrailerPlayActivity.this, throwable.getMessage());
                            }
                        });
                    }
                } else if (ConnectionChangeListener.ConnectionType.NONE == event) {
                    Observable.timer(1L, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) throws Exception {
                                    if (!NetworkUtil.isConnectingToInternet()) {
                                        resetPlayer();
                                        ToastUtils.showToast(TrailerPlayActivity.this,
                                                R.string.m_play_str_network_is_disconnected);
                                    }
                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // The timer's error path only prints the stack trace.
                                    throwable.printStackTrace();
                                }
                            });
                }
            }

            @Override
            public void onNetworkDisconnected(final VodMediaPlayer.Action<Boolean> action) {
                // The status dialog only ever emits true, so the action is run once the user
                // presses OK.
                showNetworkStatusDialog().subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean && null != action) {
                            action.call(aBoolean);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "unexpected error.");
                    }
                });
            }

            @Override
            public void onSubtitlesChange() {

            }

            @Override
            public void onResourcesChange() {

            }

            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // Returns to a state where the trailer can be played again: play icon and top bar
                // shown, bottom controls hidden.
                mBinding.vodMediaPlayer.showPlayIcon().hideBottom().showTop();
            }

            @Override
            public void onSeekCompleted(long playTickInMs, long playDurationInMs) {

            }

            @Override
            public void onError(IMediaPlayer mediaPlayer, int error, int extra) {

            }

            @Override
            public void onClickTitleHelp() {

            }

            @Override
            public void onVideoEpisodeChange() {

            }

            @Override
            public void onNextEpisode() {

            }

            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {

            }

            @Override
            public void onSkip(NoticeDO item) {

            }

            @Override
            public void onPlayerType(int type) {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onDlnaDeviceChange() {

            }

            @Override
            public void onLocaleChange() {
                TrailerPlayActivity.this.finish();
            }

            @Override
            public void finishActivity() {
                TrailerPlayActivity.this.finish();
            }

            @Override
            public void onDlnaStop() {

            }

            @Override
            public void onResetPlayer() {
                // Lets the player ask for the same reset that network loss and a declined network
                // prompt trigger.
                resetPlayer();
            }
        };

    private Observable<Boolean> showNetworkStatusDialog() {
        // Each subscription shows a new dialog. It cannot be cancelled, so the OK button is the
        // only way out, and it emits true and completes.
        return Observable.create(subscriber -> {
            NoticeDialog.builder(TrailerPlayActivity.this)
                    .setMsg(R.string.m_play_str_network_is_disconnected)
                    .setPositiveButton(R.string.m_play_str_ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            subscriber.onNext(true);
                            subscriber.onComplete();
                        }
                    })
                    .setCancelable(false)
                    .show();
        });
    }

    /**
     * Emits true without showing a dialog when the device is not on mobile data, or when it is on
     * mobile data and the relevant permission allows it. For example, mobile data with
     * playMobileTraffic false shows the dialog instead. With no connection at all, it errors.
     */
    private Observable<Boolean> showNetworkChooseDialog() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<Boolean> emitter) throws Exception {
                // The error message is the localized network-not-available text, which subscribers
                // show as a toast.
                if (!NetworkUtil.isConnectingToInternet()) {
                    emitter.onError(new RuntimeException(getString(R.string.m_play_str_network_is_not_available)));
                    return;
                }
                // network is available.
                boolean canPlay;
                // Cache mode checks the cache mobile-traffic permission; normal mode checks the
                // play permission.
                if (isInCacheMode) {
                    canPlay = PlayServer.getInstance().cacheMobileTraffic();
                } else {
                    canPlay = PlayServer.getInstance().playMobileTraffic();
                }
                if (canPlay && NetworkUtils.isMobileNetwork(TrailerPlayActivity.this)
                        || !NetworkUtils.isMobileNetwork(TrailerPlayActivity.this)) {

                    emitter.onNext(true);
                    emitter.onComplete();
                } else {
                    // show network choose dialog
                    String msg = getString(isInCacheMode ?
                            R.string.m_play_str_allow_cache_in_comm_network_one_time :
                            R.string.m_play_str_play_the_video_with_mobile_data_tips);
                    // The dialog text and positive label depend on isInCacheMode. Both buttons
                    // emit false, so playback does not start from this prompt.
                    NoticeDialog.builder(TrailerPlayActivity.this)
                            .setMsg(msg)
                            .setPositiveLongButton(
                                    isInCacheMode ?
                                            R.string.m_play_str_user_service_purchase_now :
                                            R.string.m_play_str_go_to_settings,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (isInCacheMode) {
                                                // Choosing the positive button leaves cache mode and
                                                // opens the settings page.
                                                isInCacheMode = false;
                                            }
                                            PlayServer.getInstance().toSettingPage();

                                            emitter.onNext(false);
                                            emitter.onComplete();
                                        }
                                    })
                            .setNegativeLongButton(R.string.m_play_str_no, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    emitter.onNext(false);
                                    emitter.onComplete();
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            }
        });
    }
}
