/*
 * Hosts the video-on-demand detail page and its embedded player: it shows metadata for a movie or
 * series, lets the user pick a play source, episode, trailer or subtitle, and drives playback
 * through the bound vodMediaPlayer view. Data reaches the screen through VodPlayViewModel LiveData
 * observers registered in initListener, and events leave it through the player callback, the
 * buffer, proxy and subtitle listeners, and dialogs whose results call back into the view model.
 * The activity and view model share mutable playback state such as mStartUpPlayInfo, mCloudDo,
 * isTrailer and isCachedFilm. Many exit paths first close the current start-up record with
 * track_0501 and then call resetPlayer, which replaces that record. Orientation changes swap the
 * player between a 16:9 portrait box and a full-window landscape layout, and AutoSize design sizes
 * follow the requested orientation.
 */
package com.cv.mobile.m.play.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.cv.media.aar.R;
import com.cv.media.c.cache.DownloadManager;
import com.cv.media.c.dao.enums.EnumDataType;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.dao.notify.NoticeDO;
import com.cv.media.c.interfaces.service.notify.INotifyService;
import com.cv.media.c.interfaces.service.play.ICacheCallback;
import com.cv.media.c.interfaces.service.play.IPlayService;
import com.cv.media.c.meta.model.SeasonMeta;
import com.cv.media.c.meta.model.Trailer;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.play.utils.PlayUtils;
import com.cv.media.c.proxy.proxy.mptproxy.VodTrackingListener;
import com.cv.media.c.proxy.utils.NetworkUtil;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.MediaPlaySource;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.subtitle.SubtitlesManager;
import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;
import com.cv.media.c.tracking.MfcTracking;
import com.cv.media.c.tracking.SLA_MetaBrowse;
import com.cv.media.c.tracking.events.TrackingEvent_SLA;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.common_utils.callback.ICallBack;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.mvx.mvvm.MVVMBaseActivity;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.mobile.c.player.PlayerHelper;
import com.cv.mobile.c.ui.dialog.NoticeDialog;
import com.cv.mobile.c.ui.dialog.ShareDialog;
import com.cv.mobile.c.ui.dialog.callback.ShareCallback;
import com.cv.mobile.c.ui.share.ShareInfo;
import com.cv.mobile.c.ui.share.ShareManager;
import com.cv.mobile.c.ui.share.ShareType;
import com.cv.mobile.m.play.BR;
import com.cv.mobile.m.play.VodMediaConstant;
import com.cv.mobile.m.play.databinding.MPlayActivityVodDetailBinding;
import com.cv.mobile.m.play.fragment.PlayFeedbackDialog;
import com.cv.mobile.m.play.fragment.ResourceDialogFragment;
import com.cv.mobile.m.play.fragment.VideoDialogFragment;
import com.cv.mobile.m.play.fragment.ViewMoreFragment;
import com.cv.mobile.m.play.listener.ConnectionChangeListener;
import com.cv.mobile.m.play.listener.OnFeedbackListener;
import com.cv.mobile.m.play.listener.PlaySourceListener;
import com.cv.mobile.m.play.listener.PureOnBufferReportListener;
import com.cv.mobile.m.play.listener.QueryEpisodeListener;
import com.cv.mobile.m.play.listener.VodProxyListener;
import com.cv.mobile.m.play.listener.VodSubListener;
import com.cv.mobile.m.play.livedata.ShowVideoInfo;
import com.cv.mobile.m.play.metric.MFCAppMetricCollector;
import com.cv.mobile.m.play.metric.PageBrowseTimeCount;
import com.cv.mobile.m.play.metric.PlayBufferingMetricCollector;
import com.cv.mobile.m.play.metric.StartUpPlayInfo;
import com.cv.mobile.m.play.metric.TrackingManager;
import com.cv.mobile.m.play.model.PlayIssueInfo;
import com.cv.mobile.m.play.model.VodPlayViewModel;
import com.cv.mobile.m.play.router.PlayServer;
import com.cv.mobile.m.play.sla.VodTrackingImpl;
import com.cv.mobile.m.play.utils.DetailUtils;
import com.cv.mobile.m.play.utils.ImageUtils;
import com.cv.mobile.m.play.utils.NetworkUtils;
import com.cv.mobile.m.play.utils.TrailerUtils;
import com.cv.mobile.m.play.view.CommonDialog;
import com.cv.mobile.m.play.view.SpannableFoldTextView;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.AutoSizeCompat;
import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.utils.ScreenUtils;

import org.apache.commons.lang3.StringUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Reached through the router path so other modules open it via ARouter. The class itself is the
 * click listener for the detail buttons and a global layout listener, which statusBarConfig
 * registers on the decor view and onDestroy removes again.
 */
@Route(path = "/play/vodPlay")
public class VodPlayActivity extends MVVMBaseActivity<VodPlayViewModel, MPlayActivityVodDetailBinding> implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    private final static String TAG = VodPlayActivity.class.getSimpleName();

    /**
     * Assigned only in statusBarConfig, which initView calls because isStatusBarEnabled returns
     * true; showSystemUI and hideSystemUI dereference it through getStatusBarConfig, so they
     * depend on initView having already run.
     */
    private ImmersionBar mImmersionBar;
    /**
     * Both hold -1 until the first onPrepared, which stores the media duration and the wall-clock
     * time at which playback became ready.
     */
    private long videoPlayDuration = -1;
    private long startPlayTime = -1;

    /**
     * Captured once in initView from the display metrics; the portrait params reuse the layout's
     * own params with a 16:9 height derived from it, the landscape params fill the parent, and
     * onConfigurationChanged swaps between the two objects.
     */
    private int screenWidthInPixel;
    private RelativeLayout.LayoutParams layoutParamsForPortrait;
    private RelativeLayout.LayoutParams layoutParamsForLandscape;

    /**
     * Started in onStart and ended in onStop, where the elapsed time is reported with track_0401
     * as the page browse duration.
     */
    private PageBrowseTimeCount pageBrowseTimeCount = new PageBrowseTimeCount();

    @Override
    public Long pageIdentifierIndex() {
        return VodMediaConstant.TRACKING_PAGE_ID_VIDEO_DETAILS;
    }

    /**
     * Receives every player event; resetPlayer registers it again after each stop so the player
     * keeps reporting to this activity. Most handlers that end a playback first close the start-up
     * record, then reset the player.
     */
    private VodMediaPlayer.OnVodMediaPlayerListener playerEventCallback = new VodMediaPlayer.OnVodMediaPlayerListener() {

        @Override
        public void onPreparePlay() {
            // isTrailerLastPlay is set in startTrailerPlay and cleared only in onResetPlayer, so a
            // prepare request after a trailer replays the trailer held in mPlayTrailerLiveData
            // instead of starting the main video.
            if (mViewModel.isTrailerLastPlay) {
                startTrailerPlay(mViewModel.mPlayTrailerLiveData.getValue());
            } else {
                autoToPlay();
            }
        }

        @Override
        public void onNetworkChange(VodMediaPlayer.Action action) {
            // Runs the same network check as the play button; the boolean it emits tells the
            // player whether to go on. If there is no internet the Observable errors and only the
            // message is toasted, so the action is never called in that case.
            showNetworkChooseDialog(false).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (null != action) {
                        // 是否继续播放
                        action.call(aBoolean);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.showToast(VodPlayActivity.this, throwable.getMessage());
                }
            });
        }

        @Override
        public void onNetworkChange(ConnectionChangeListener.ConnectionType type) {
            // A NONE connection is checked again after a two-second timer on the main thread, so a
            // drop that recovers inside that window leaves playback untouched.
            if (ConnectionChangeListener.ConnectionType.NONE == type) {
                Observable.timer(2, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (!NetworkUtil.isConnectingToInternet()) {
                                    if (mViewModel == null) {
                                        return;
                                    }
                                    // Cached films play without the network, so they are left
                                    // running.
                                    if (mViewModel.isCachedFilm) {
                                        return;
                                    }
                                    // The record is closed only when the user actually started a
                                    // play, shown by a positive first-click time; reason 8 is sent
                                    // with the tag noNetwork, and resetPlayTime clears the
                                    // player's counted time so it is not reported twice.
                                    if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                                        mViewModel.mStartUpPlayInfo.setReasonForFailure(8);
                                        mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                                        mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
                                        TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "noNetwork");
                                        mBinding.vodMediaPlayer.resetPlayTime();
                                    }
                                    // The proxy service is cancelled before the reset so it stops
                                    // feeding the player that is being stopped.
                                    mViewModel.cancelProxyService();
                                    resetPlayer();
                                    ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_network_is_disconnected);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                            }
                        });
            }
        }

        @Override
        public void onNetworkDisconnected(VodMediaPlayer.Action<Boolean> action) {
            // For a cached film the player is told to continue immediately and no dialog appears.
            if (mViewModel != null && mViewModel.isCachedFilm && null != action) {
                action.call(true);
                return;
            }
            // 网络未连接弹窗
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    NoticeDialog.builder(VodPlayActivity.this)
                            .setMsg(R.string.m_play_str_network_is_disconnected)
                            .setPositiveButton(R.string.m_play_str_ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != action) {
                                        action.call(true);
                                    }
                                }
                            })
                            .setCancelable(false)
                            .show();
                }
            });
        }

        @Override
        public void onDlnaStop() {
        }

        @Override
        public void onDlnaDeviceChange() {
        }

        // Shows the source list at once when it is already loaded; otherwise it queries sources
        // for the movie or for the current episode, or signals the net-disk guide when the title
        // or episode is not linked.
        @Override
        public void onResourcesChange() {
            if (null == mViewModel) {
                return;
            }

            if (mViewModel.mCloudPlaySourceDoList.getValue() != null) {
                showPlaySourceListDialog(mViewModel.mCloudPlaySourceDoList.getValue(), false, false);
            } else {
                VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                if (detailMeta == null) {
                    Logger.e(TAG, "detail meta not exist.");
                    return;
                }
                if (mViewModel.isMovie) {
                    if (detailMeta.getLinked() == 1) {
                        // movie
                        mViewModel.queryPlaySourceList(mViewModel.mVideoId, 1, 1, false, false, false, false);
                    } else {
                        // no connected, show dialog
                        mViewModel.mShowNetDiskGuideDialogLiveData.postValue(1);
                    }
                } else {
                    VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();
                    if (currentVideMeta == null) {
                        Logger.e(TAG, "current video meta not exist.");
                        return;
                    }
                    if (currentVideMeta.getLinked() == 1) {
                        // tv
                        mViewModel.queryPlaySourceList(mViewModel.mVideoId, currentVideMeta.getSeason(), currentVideMeta.getEpisode(), false, false, false, false);
                    } else {
                        // no connected, show dialog
                        mViewModel.mShowNetDiskGuideDialogLiveData.postValue(1);
                    }
                }
            }
        }

        @Override
        public void onSubtitlesChange() {
            // show subtitles dialog
            showSubtitlesDialog();
        }

        @Override
        public void onVideoEpisodeChange() {
            showEpisodeDialog(false);
        }

        // Closes the record with reason 7 and tag nextEpisode, saves history while the player
        // still reports its position, then resets and lets the view model pick the next episode
        // with the auto flag false.
        @Override
        public void onNextEpisode() {
            if (mViewModel != null) {
                if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                    mViewModel.mStartUpPlayInfo.setReasonForFailure(7);
                    mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                    mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
                    TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "nextEpisode");
                    mBinding.vodMediaPlayer.resetPlayTime();
                }
                // add history
                mViewModel.mVodOperateItemViewModel.addHistory(
                        mViewModel.mCloudDo,
                        mViewModel.mMediaMeta.getValue(),
                        mViewModel.mCurrentVideMetaLiveData.getValue(),
                        mBinding.vodMediaPlayer.getCurrentPosition(),
                        mBinding.vodMediaPlayer.getDuration());
            }
            // resetPlayer also writes history and replaces mStartUpPlayInfo, so it must follow the
            // report above and precede playNextAuto, which starts from a clean player.
            resetPlayer();
            if (mViewModel != null) {
                mViewModel.playNextAuto(VodPlayActivity.this, false);
            }
        }

        // Marks the end of a video: the record is closed with reason 3 and tag playEnd, metrics
        // and history are written with the position equal to the duration, and then the player is
        // reset, moving on only for series with auto play enabled.
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            Logger.i(TAG, "onCompletion");
            VodTrackingImpl.tracking_playCompletion();
            mBinding.vodMediaPlayer.showPlayIcon().hideBottom().showTop();
            if (mViewModel != null) {
                if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                    mViewModel.mStartUpPlayInfo.setReasonForFailure(3);
                    mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                    // Both arguments are the duration, so the reported progress is that of a
                    // finished video whatever the last polled position was.
                    mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getDuration(), mBinding.vodMediaPlayer.getDuration()));
                    TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "playEnd");
                    mBinding.vodMediaPlayer.resetPlayTime();
                }
                if (mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
                    MFCAppMetricCollector.getInstance().onCompletion(mViewModel.mCurrentVideMetaLiveData.getValue(),
                            mBinding.vodMediaPlayer.getDuration(), mBinding.vodMediaPlayer.getDuration());
                }
                //添加播放记录
                mViewModel.mVodOperateItemViewModel.addHistory(
                        mViewModel.mCloudDo,
                        mViewModel.mMediaMeta.getValue(),
                        mViewModel.mCurrentVideMetaLiveData.getValue(),
                        mBinding.vodMediaPlayer.getDuration(),
                        mBinding.vodMediaPlayer.getDuration());

                // Auto-advance needs a series, the key_episode_auto_play preference (default true,
                // written by the episode dialog), no trailer and an entry that is not from the
                // cache page; every other case only resets.
                if (!mViewModel.isMovie && CommonPreference.getInstance().getBoolean("key_episode_auto_play", true)
                        && !mViewModel.isTrailer && !mViewModel.isFromCache) {
                    resetPlayer();
                    mViewModel.playNextAuto(VodPlayActivity.this, true);
                } else {
                    resetPlayer();
                }
            }
        }

        @Override
        public void onSeekCompleted(long from, long to) {
            if (mViewModel != null && mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
                MFCAppMetricCollector.getInstance().onSeekCompleted(mViewModel.mCurrentVideMetaLiveData.getValue(), to);
            }
        }

        @Override
        public void onError(IMediaPlayer iMediaPlayer, int position, int reason) {
            // Picks a specific message only for MediaPlayer's not-valid-for-progressive-playback
            // error; every other reason, including unknown codes, gets the generic message.
            VodTrackingImpl.tracking_playerError();
            // 播放失败,弹出toast
            int messageId;
            if (reason == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
                messageId = R.string.m_play_str_player_error_text_invalid_progressive;
            } else {
                messageId = R.string.m_play_str_player_error_text_unknown;
            }
            ToastUtils.showToast(VodPlayActivity.this, getString(messageId));
            if (mViewModel != null) {
                // Reason 2 with tag abnormalEnd; the metric collector also receives the error
                // position, the reason and the player's duration.
                if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                    mViewModel.mStartUpPlayInfo.setReasonForFailure(2);
                    mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                    mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
                    TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "abnormalEnd");
                    mBinding.vodMediaPlayer.resetPlayTime();
                }
                if (mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
                    MFCAppMetricCollector.getInstance().onError(mViewModel.mCurrentVideMetaLiveData.getValue(), position, reason, iMediaPlayer.getDuration());
                }
            }
            // The reset is posted to the main thread because it changes player views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 播放器重置流程
                    resetPlayer();
                }
            });
        }

        @Override
        public void onClickTitleHelp() {
            // 显示反馈dialog
            showPlayFeedbackDialog();
        }

        // Marks the point at which the player is ready: tracking learns that start-up ended,
        // durations and timestamps are stored, start-up metrics are sent and the video info is
        // uploaded by the subtitle view model.
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (mViewModel == null) {
                return;
            }

            if (mViewModel.mVodTrackingImpl != null && mViewModel.mVodTrackingImpl.getVodTrackingListener() != null) {
                mViewModel.mVodTrackingImpl.getVodTrackingListener().onTracking_startPlaybackEnd();
            }
            videoPlayDuration = mBinding.vodMediaPlayer.getDuration();
            startPlayTime = System.currentTimeMillis();

            // The prepared time is written only once per record, so a second prepare of the same
            // record keeps the first timestamp; resetPlayer and the source switch clear this by
            // creating a new record or calling setPrepared(false).
            if (mViewModel.mStartUpPlayInfo != null && !mViewModel.mStartUpPlayInfo.isPrepared()) {
                mViewModel.mStartUpPlayInfo.setPreparedTime(SystemClock.elapsedRealtime());
                mViewModel.mStartUpPlayInfo.setPrepared(true);
            }
            if (mViewModel.mStartUpPlayInfo != null) {
                mViewModel.mStartUpPlayInfo.setDuration(mp.getDuration());
                // onStop reports a switchBackend record only while this value is still 5, so any
                // abort path that writes a different reason afterwards keeps that report from
                // firing.
                mViewModel.mStartUpPlayInfo.setReasonForFailure(5);
            }
            if (mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
                MFCAppMetricCollector.getInstance().onPrepared(mViewModel.mCurrentVideMetaLiveData.getValue(), videoPlayDuration, mp.getVideoCodecName());
                MFCAppMetricCollector.getInstance().onStartUp(mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mStartUpPlayInfo);
            }
            mViewModel.mVodSubItemViewModel.uploadVideoInfo(
                    mViewModel.mMediaMeta.getValue(),
                    mViewModel.mCurrentVideMetaLiveData.getValue(),
                    mViewModel.mCloudDo,
                    videoPlayDuration,
                    mViewModel.mCurrentAudioLang);
        }

        // Handles a tap on the pause-screen ad: it hides the ad, opens VodAdActivity with the
        // notice URL when there is one, and tracks the click whenever the notice exists, even
        // without a URL.
        @Override
        public void onSkip(NoticeDO noticeDO) {
            if (mBinding.vodMediaPlayer != null) {
                mBinding.vodMediaPlayer.hidePauseShowAd();
            }
            if (noticeDO == null || TextUtils.isEmpty(noticeDO.getUrl())) {
                Logger.e(TAG, "ad jump link is not exist!!!");
            } else {
                // 进入跳转页
                Intent intent = new Intent(VodPlayActivity.this, VodAdActivity.class);
                intent.putExtra("ad_jump_link_key", noticeDO.getUrl());
                startActivity(intent);
            }
            if (noticeDO != null) {
                // The notice id is turned into a string by concatenation with an empty string.
                TrackingManager.track_0903(noticeDO.getNoticeId() + "", MfcTracking.AdType.PlayBanner, "", "", "Video details", MfcTracking.ActionType.Click);
            }
        }

        @Override
        public void onPlayerType(int playerType) {
            if (mViewModel != null && mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
                MFCAppMetricCollector.getInstance().onPlayerType(mViewModel.mCurrentVideMetaLiveData.getValue(), PlayerHelper.getPlayerTypeName(playerType));
            }
        }

        @Override
        public void onClose() {
            if (mBinding.vodMediaPlayer != null) {
                mBinding.vodMediaPlayer.hidePauseShowAd();
            }
        }

        @Override
        public void onLocaleChange() {
            // A locale change closes the page rather than refreshing its strings in place.
            finish();
        }

        // Reports the exit with reason 0 and tag userExit before finish, so the record is closed
        // while the player still has its position.
        @Override
        public void finishActivity() {
            VodTrackingImpl.tracking_pressBackToExit();
            if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                mViewModel.mStartUpPlayInfo.setReasonForFailure(0);
                mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
                TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "userExit");
                mBinding.vodMediaPlayer.resetPlayTime();
            }
            finish();
        }

        // Besides closing the record, it clears isTrailerLastPlay so the next onPreparePlay goes
        // to autoToPlay, and cancels the proxy before the player is reset.
        @Override
        public void onResetPlayer() {
            if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                mViewModel.mStartUpPlayInfo.setReasonForFailure(0);
                mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
                TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "userExit");
                mBinding.vodMediaPlayer.resetPlayTime();
            }
            mViewModel.isTrailerLastPlay = false;
            mViewModel.cancelProxyService();
            resetPlayer();
        }
    };

    /**
     * Forwards buffering start and end to PlayBufferingMetricCollector only while a current
     * episode meta exists, so buffering without a selected video is not recorded.
     */
    private PureOnBufferReportListener pureOnBufferReportListener = new PureOnBufferReportListener() {

        @Override
        public void onBufferingStart(IMediaPlayer mp) {
            if (mViewModel != null && mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
                PlayBufferingMetricCollector.getInstance().onBufferingStart(mViewModel.mCurrentVideMetaLiveData.getValue(), mp);
            }
        }

        @Override
        public void onBufferingEnd(IMediaPlayer mp, boolean isPrepare, long startBufferStammp, long bufferingTime, long prepareFirstBufferingTime, long seekFirstBuffingTime, long startBufferingPosition) {
            if (mViewModel != null && mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
                PlayBufferingMetricCollector.getInstance().onBufferingEnd(mViewModel.mCurrentVideMetaLiveData.getValue(), mp, isPrepare, startBufferStammp, bufferingTime, prepareFirstBufferingTime, seekFirstBuffingTime, startBufferingPosition);
            }
        }
    };

    /**
     * Set by updatePlayButtonUI; the observer of mFirstQueryEpisodesFailLiveData updates the
     * button only while this is still false, so that fallback cannot override a label already
     * drawn.
     */
    private boolean isFirstUpdatedPlayButtonUi = false;

    @Override
    public int getLayoutID() {
        return R.layout.m_play_activity_vod_detail;
    }

    @Override
    protected int getBindingVariable() {
        return BR.vodPlay;
    }

    /**
     * Every resource lookup rescales density through AutoSizeCompat to a design width of 360 for
     * portrait and 640 otherwise. Off the main thread the conversion is posted to it and runs
     * after this call has returned.
     */
    @Override
    public Resources getResources() {
        final Resources resources = super.getResources();
        // Uses the requested orientation, so any value other than SCREEN_ORIENTATION_PORTRAIT,
        // including unspecified, takes the 640 branch.
        boolean isPortraitMode = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (isPortraitMode) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AutoSizeCompat.autoConvertDensity(resources, 360f, true);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AutoSizeCompat.autoConvertDensity(resources, 360f, true);
                    }
                });
            }
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                AutoSizeCompat.autoConvertDensity(resources, 640f, true);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AutoSizeCompat.autoConvertDensity(resources, 640f, true);
                    }
                });
            }
        }
        return super.getResources();
    }

    protected void autoSizeFix(final Resources resources) {

    }

    /**
     * In landscape the back key is handed to the player and consumed, so it leaves full screen
     * first; in portrait the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBinding.vodMediaPlayer.isLandscape()) {
                mBinding.vodMediaPlayer.clickBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and the userExit record with reason 0 is reported
        // afterwards.
        super.onBackPressed();
        VodTrackingImpl.tracking_pressBackToExit();
        if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
            mViewModel.mStartUpPlayInfo.setReasonForFailure(0);
            mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
            mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
            TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "userExit");
            mBinding.vodMediaPlayer.resetPlayTime();
        }
    }

    /**
     * The SLA annotation marks event_start for the metadata browse measurement; the rest of the
     * setup happens in initData.
     */
    @Override
    @TrackingEvent_SLA(sla = SLA_MetaBrowse.class, event = "event_start")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When this instance is reused for a new launch, the current playback is stopped and
        // history is saved before the new intent is handled.
        resetPlayer();
    }

    /**
     * Resumes the player, hides the system bars again if the player is in landscape, restarts
     * subtitles only if the video is already playing, and releases the audio-focus mute set in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mBinding.vodMediaPlayer.onResume();
        if (isPlayerLandscape()) {
            hideSystemUI();
        }
        if (mBinding.vodMediaPlayer.isPlaying()) {
            mViewModel.mVodSubItemViewModel.startSubtitleService();
        }

        PlayUtils.muteAudioFocus(this, false);
    }

    /**
     * Feeds AutoSize the physical screen size in the orientation being requested: portrait takes
     * the shorter side as width with a 360 by 640 design, landscape the longer side with 640 by
     * 360. A 1080 by 2340 screen gives width 1080 in portrait and 2340 in landscape.
     */
    public void resetAutoSizeConfig() {
        int width = ScreenUtils.getScreenSize(this)[0];
        int height = ScreenUtils.getScreenSize(this)[1];
        Logger.i(TAG, "reset auto size config [%s %s]", width, height);
        boolean isPortraitMode = getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        if (isPortraitMode) {
            AutoSizeConfig.getInstance().setScreenWidth(Math.min(width, height));
            AutoSizeConfig.getInstance().setScreenHeight(Math.max(width, height));
            AutoSizeConfig.getInstance().setDesignWidthInDp(360).setDesignHeightInDp(640);
        } else {
            AutoSizeConfig.getInstance().setScreenWidth(Math.max(width, height));
            AutoSizeConfig.getInstance().setScreenHeight(Math.min(width, height));
            AutoSizeConfig.getInstance().setDesignWidthInDp(640).setDesignHeightInDp(360);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (pageBrowseTimeCount != null) {
            // Starts the page browse timer whose result onStop reports.
            pageBrowseTimeCount.start();
        }
        // 避免下载和播放同时执行
        PlayServer.getInstance().pauseDownloadsOnWatching();
    }

    /**
     * Pauses the player, saves history at the current position, and stores the actual playback
     * time and progress on the start-up record without reporting it; onStop decides whether to
     * send it. Ends by muting audio focus, which onResume undoes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (null != mBinding.vodMediaPlayer) {
            mBinding.vodMediaPlayer.onPause();
        }
        // add history
        mViewModel.mVodOperateItemViewModel.addHistory(
                mViewModel.mCloudDo,
                mViewModel.mMediaMeta.getValue(),
                mViewModel.mCurrentVideMetaLiveData.getValue(),
                mBinding.vodMediaPlayer.getCurrentPosition(),
                mBinding.vodMediaPlayer.getDuration());

        // startPlay Task
        if (mViewModel.mStartUpPlayInfo != null && mBinding.vodMediaPlayer != null) {
            // Position and duration are read once here so the logged values and the stored
            // progress are taken from the same moment.
            long current = mBinding.vodMediaPlayer.getCurrentPosition();
            long duration = mBinding.vodMediaPlayer.getDuration();
            String progressPer = DetailUtils.getCurrentProgressPer(current, duration);
            Logger.d(TAG, "onPause current: %s, duration: %s, progressPer: %s", current, duration, progressPer);
            mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
            mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(progressPer);
        }

        MFCAppMetricCollector.getInstance().onPause(mViewModel.mCurrentVideMetaLiveData.getValue(),
                mBinding.vodMediaPlayer.getCurrentPosition(),
                mBinding.vodMediaPlayer.getDuration());

        PlayUtils.muteAudioFocus(this, true);
    }

    /**
     * Reports the page browse duration, then sends a switchBackend record when a started play has
     * prepared and still carries reason 5, and resumes the downloads that onStart paused.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (pageBrowseTimeCount != null) {
            pageBrowseTimeCount.end(new ICallBack<Long>() {
                @Override
                public void call(Long pageDurtion) {
                    TrackingManager.track_0401(mViewModel.mMediaMeta.getValue(), "Video details", VodMediaConstant.TRACKING_PAGE_ID_VIDEO_DETAILS, pageDurtion);
                }
            });
        }

        // All four conditions must hold: a record exists, it prepared, no abort path replaced
        // reason 5 and the user had clicked play.
        if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.isPrepared() && mViewModel.mStartUpPlayInfo.getReasonForFailure() == 5 && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
            TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "switchBackend");
            mBinding.vodMediaPlayer.resetPlayTime();
            // After the report the prepared time is moved to now and firstReportForBackend is
            // cleared, so the next report of this same record measures from the return to the
            // foreground.
            mViewModel.mStartUpPlayInfo.setPreparedTime(SystemClock.elapsedRealtime());
            mViewModel.mStartUpPlayInfo.setFirstReportForBackend(false);
        }

        // 取消暂停下载任务
        PlayServer.getInstance().resumeDownloadsAfterWatching();
    }

    /**
     * Views and observers are set up before mViewModel.initData reads the launch intent, so values
     * the view model publishes while loading find a configured player and registered observers.
     */
    @Override
    protected void initData() {
        overridePendingTransition(R.anim.m_play_anim_activity_enter, R.anim.m_play_anim_activity_exit);
        initView();
        initListener();
        mViewModel.initData(getIntent());
    }

    /**
     * Puts the player in its idle portrait state, wires its callbacks, starts the backdrop ad
     * service, sizes the player box and configures the status bar.
     */
    private void initView() {
        // The idle state shows only the play icon, and touch is forbidden until
        // onConfigurationChanged enables it in landscape.
        mBinding.vodMediaPlayer
                .hideLoadingBox()
                .hideDlnaBox()
                .hideTop()
                .hideBottom()
                .showPlayIcon()
                .hideSubtitles()
                .forbidTouch(true)
                .setAllowDisplayNextEpisode(true);

        mBinding.vodMediaPlayer.setOnEventCallback(playerEventCallback);
        mBinding.vodMediaPlayer.setPureOnBufferReportListener(pureOnBufferReportListener);
        // 创建广告服务，获取notices， 播放界面的海报广告
        List<NoticeDO> noticeDos = ARouter.getInstance().navigation(INotifyService.class).getPlayAdNotices();
        if (noticeDos != null && noticeDos.size() > 0) {
            mBinding.vodMediaPlayer.startBackdropAdService(getSupportFragmentManager(), noticeDos);
        }

        screenWidthInPixel = getResources().getDisplayMetrics().widthPixels;
        layoutParamsForPortrait = (RelativeLayout.LayoutParams) mBinding.layoutPlayer.getLayoutParams();
        // Height is 9/16 of the screen width in integer math; a 1080-pixel width gives 9720 / 16 =
        // 607, the fraction being dropped.
        layoutParamsForPortrait.height = screenWidthInPixel * 9 / 16;
        mBinding.layoutPlayer.setLayoutParams(layoutParamsForPortrait);
        mBinding.layoutPlayer.requestLayout();
        // Created once and reused on every switch to landscape.
        layoutParamsForLandscape = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // isStatusBarEnabled always returns true, so statusBarConfig always runs here and
        // mImmersionBar is set for later calls.
        if (isStatusBarEnabled()) {
            statusBarConfig().init();
        }

        initOperateView();

        // 图片圆角处理
        mBinding.detailPosterLayout.setRadius(15);
    }

    private void initOperateView() {
        mViewModel.mVodOperateItemViewModel.initView(this, mBinding.vGenres, mBinding.detailDirectorActor, mBinding.detailSeasonTitle, mBinding.detailEpisodeContent, mBinding.detailTabs, mBinding.detailTabsPager);
    }

    /**
     * Registers every LiveData observer against this activity's lifecycle and wires the
     * sub-view-model listeners and the detail buttons.
     */
    private void initListener() {
        mViewModel.mMediaMeta.observe(this, value -> {
            updateDetailUi(value);
        });

        // Used only as a trigger: the delivered value is ignored and the view model fetches the
        // detail data itself.
        mViewModel.fetchVideoDetailLiveData.observe(this, value -> {
            mViewModel.fetchVideoDetailData();
        });

        mViewModel.mCurrentVideMetaLiveData.observe(this, value -> {
            updatePlayButtonUI(value);
        });

        // Fallback for when the first episode query fails; the observer only draws the play button
        // if no other update has done so.
        mViewModel.mFirstQueryEpisodesFailLiveData.observe(this, value -> {
            VideoMeta currentVideoMeta = value;
            if (!isFirstUpdatedPlayButtonUi) {
                updatePlayButtonUI(currentVideoMeta);
            }
        });

        // Lets the view model ask for a reset without holding a reference to the player.
        mViewModel.resetPlayerLiveData.observe(this, value -> {
            resetPlayer();
        });

        // The cache-page flag is set before the cached-film flag, so the player has both values
        // when it handles this change.
        mViewModel.updateCachedFilmStatusLiveData.observe(this, value -> {
            mBinding.vodMediaPlayer.setFromCachePage(mViewModel.isFromCache);
            mBinding.vodMediaPlayer.setCacheFilm(value);
        });

        // Receives the resolved play URL: tracking records it, system bars are hidden again in
        // landscape, next-episode display is allowed and the URL goes to the player.
        mViewModel.resourceUrlLiveData.observe(this, value -> {
            String playUrl = value;
            if (mViewModel.mVodTrackingImpl != null && mViewModel.mVodTrackingImpl.getVodTrackingListener() != null) {
                mViewModel.mVodTrackingImpl.getVodTrackingListener().onTracking_setVideoUrlToPlayer();
            }
            if (isPlayerLandscape()) {
                hideSystemUI();
            }
            mBinding.vodMediaPlayer.setAllowDisplayNextEpisode(true);
            mBinding.vodMediaPlayer.setPlaySource(playUrl);
        });

        // A null event is ignored; otherwise the source dialog opens with the cache and
        // episode-list flags carried by the event.
        mViewModel.showPlaySourceListDialogLiveData.observe(this, value -> {
            ShowVideoInfo showVideoInfo = value;
            if (showVideoInfo == null) {
                return;
            }
            showPlaySourceListDialog(mViewModel.mCloudPlaySourceDoList.getValue(), showVideoInfo.isCacheDownload(), showVideoInfo.isFromEpisodeList());
        });

        mViewModel.updatePlayerUILiveData.observe(this, value -> {
            updatePlayerUI(value);
        });

        mViewModel.showSeekToLastTimeLiveData.observe(this, value -> {
            showSeekToLastTimeDialog(value);
        });

        // Maps profile info onto three buttons; the rating button counts as selected when the
        // user's rating is greater than 0.
        mViewModel.mProfileInfoLiveData.observe(this, value -> {
            ProfileInfo profileInfo = value;
            if (profileInfo != null) {
                updateDetailBtnUi(EnumDataType.FAVORITE, profileInfo.getHasFavored());
                updateDetailBtnUi(EnumDataType.WATCHLIST, profileInfo.getHasWatchlisted());
                updateDetailBtnUi(EnumDataType.RATING, profileInfo.getMyRating() > 0);
            }
        });

        mViewModel.mUpdateCacheUILiveData.observe(this, value -> {
            updateDetailBtnUi(EnumDataType.CACHE, value);
        });

        mViewModel.mUpdateRatingUILiveData.observe(this, value -> {
            mBinding.detailRatingIv.setSelected(value);
        });

        mViewModel.mShowVideoDialogLiveData.observe(this, value -> {
            showEpisodeDialog(value);
        });

        mViewModel.mPlayTrailerLiveData.observe(this, value -> {
            startTrailerPlay(value);
        });

        // set listener of text view
        mBinding.detailsIntroduce.setOnViewMoreListener(new SpannableFoldTextView.OnViewMoreListener() {

            @Override
            public void onClick(View v) {
                showViewMore();
            }
        });

        // 播放相似视频
        mViewModel.mPlaySimilarLiveData.observe(this, value -> {
            VideoMeta videoMeta = value;
            if (videoMeta == null) {
                return;
            }
            if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                mViewModel.mStartUpPlayInfo.setReasonForFailure(9);
                mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
                TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "userExit");
                mBinding.vodMediaPlayer.resetPlayTime();
            }
            resetPlayer();
            ARouter.getInstance().navigation(IPlayService.class)
                    .startVodPlayActivity(this, videoMeta.getMetaId(), null, false);
        });

        mViewModel.mShowNetDiskGuideDialogLiveData.observe(this, value -> {
            showNetDiskGuideDialog();
        });

        // Only closes the current record with reason 4; the switch itself is carried out by the
        // view model.
        mViewModel.mSwitchEpisodeLiveData.observe(this, value -> {
            if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                mViewModel.mStartUpPlayInfo.setReasonForFailure(4);
                mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
                TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "userExit");
                mBinding.vodMediaPlayer.resetPlayTime();
            }
        });

        // The player gets the current trailer flag and a cleared manual-pause flag on every event,
        // but it is toggled into full screen only when the value is true.
        mViewModel.mToggleFullScreenLiveData.observe(this, value -> {
            Boolean isFullScreen = value;
            mBinding.vodMediaPlayer.setTrailer(mViewModel.isTrailer);
            mBinding.vodMediaPlayer.setHandPause(false);
            if (isFullScreen) {
                mBinding.vodMediaPlayer.toggleFullScreen();
            }
        });

        // Shows or removes the detail area below the player according to the posted boolean.
        mViewModel.mUpdateLayoutDetailLiveData.observe(this, value -> {
            Boolean isVisible = value;
            if (isVisible) {
                mBinding.layoutVodDetail.setVisibility(View.VISIBLE);
            } else {
                mBinding.layoutVodDetail.setVisibility(View.GONE);
            }
        });

        // 字幕listener
        mViewModel.mVodSubItemViewModel.setVodSubListener(vodSubListener);
        // proxyListener
        mViewModel.mVodProxyItemViewModel.setVodProxyListener(vodProxyListener);
        // mBinding.listener
        mBinding.detailDownloadIv.setOnClickListener(this);
        mBinding.detailRatingIv.setOnClickListener(this);
        mBinding.detailResourcesIv.setOnClickListener(this);
        mBinding.detailFavoriteIv.setOnClickListener(this);
        mBinding.detailDirectorSeeAll.setOnClickListener(this);
        mBinding.detailSeasonSeeList.setOnClickListener(this);
        mBinding.layoutTitleBar.ivBack.setOnClickListener(this);
        mBinding.layoutTitleBar.ivShare.setOnClickListener(this);
        mBinding.detailWatchlistIv.setOnClickListener(this);
        mBinding.detailPlayButton.setOnClickListener(this);
    }

    /**
     * 恢复默认状态
     */
    private void resetPlayer() {
        if (null == mBinding.vodMediaPlayer) {
            return;
        }
        // add history
        mViewModel.mVodOperateItemViewModel.addHistory(
                mViewModel.mCloudDo,
                mViewModel.mMediaMeta.getValue(),
                mViewModel.mCurrentVideMetaLiveData.getValue(),
                mBinding.vodMediaPlayer.getCurrentPosition(),
                mBinding.vodMediaPlayer.getDuration());
        mViewModel.isTrailer = false;
        // A fresh record means nothing from the previous play leaks into the next report.
        mViewModel.mStartUpPlayInfo = new StartUpPlayInfo();
        mViewModel.mStartUpPlayInfo.setFirstClickPlayTime(0);
        mBinding.vodMediaPlayer.stopPlay();
        mBinding.vodMediaPlayer.hideLoadingBox()
                .hideDlnaBox()
                .hideTop()
                .hideBottom()
                .showPlayIcon()
                .hideFastForwardIcon()
                .hideFastRewindIcon()
                .hideRight()
                .setTrailer(false)
                .setSubtitles("")
                .setVodTitle("")
                .setAllowDisplayNextEpisode(true)
                .setHandPause(false);
        mBinding.vodMediaPlayer.setOnEventCallback(playerEventCallback);
        mViewModel.mVodSubItemViewModel.clean();
    }

    /******************************************************************************
     * 状态栏相关
     *******************************************************************************/

    /**
     * 是否可以使用沉浸式
     * 默认为true
     */
    public boolean isStatusBarEnabled() {
        return true;
    }

    public ImmersionBar getStatusBarConfig() {
        return mImmersionBar;
    }

    /**
     * 状态栏配置
     */
    private ImmersionBar statusBarConfig() {
        mImmersionBar = ImmersionBar.with(this)
                .keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
        return mImmersionBar;
    }

    /**
     * Dispatches detail-page clicks by view id.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.detail_download_iv) {//download
            mViewModel.mVodOperateItemViewModel.clickCache();

        } else if (viewId == R.id.detail_watchlist_iv) {//addToVlist
            mViewModel.mVodOperateItemViewModel.clickWatchlist();

        } else if (viewId == R.id.detail_rating_iv) {//rating
            mViewModel.mVodOperateItemViewModel.clickRating(getSupportFragmentManager());

        } else if (viewId == R.id.detail_resources_iv) {//switchSource
            // History is saved at the current position before the resource flow starts.
            mViewModel.mVodOperateItemViewModel.addHistory(
                    mViewModel.mCloudDo,
                    mViewModel.mMediaMeta.getValue(),
                    mViewModel.mCurrentVideMetaLiveData.getValue(),
                    mBinding.vodMediaPlayer.getCurrentPosition(),
                    mBinding.vodMediaPlayer.getDuration());
            mViewModel.mVodOperateItemViewModel.clickResource();

        } else if (viewId == R.id.detail_favorite_iv) {//addToFavorites
            mViewModel.mVodOperateItemViewModel.clickFavorite();

        } else if (viewId == R.id.detail_director_see_all) {//allCreditsBtn
            mViewModel.mVodOperateItemViewModel.clickDirectorSeeAll();

        } else if (viewId == R.id.detail_season_see_list) {//showVideoDialog
            VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
            if (detailMeta != null) {
                // Tracking is skipped when the detail meta is missing, but the episode dialog
                // opens anyway.
                TrackingManager.track_1301("video", detailMeta.getMetaId() + "", "see list", "", "");
            }
            showEpisodeDialog(false);

        } else if (viewId == R.id.iv_back) {//finish
            // Same exit report as the other user exits: reason 0 with tag userExit, then finish.
            if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                mViewModel.mStartUpPlayInfo.setReasonForFailure(0);
                mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
                TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "userExit");
                mBinding.vodMediaPlayer.resetPlayTime();
            }
            finish();
        } else if (viewId == R.id.iv_share) {//shareBtnClick
            shareCode();
        } else if (viewId == R.id.detail_play_button) {
            // Both the detail meta and the current episode meta must be loaded; if either is
            // missing the tap does nothing.
            VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
            VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();
            if (detailMeta == null || currentVideMeta == null) {
                return;
            }
            // A value of 0 on either meta counts as not connected and shows the net-disk guide
            // instead of playing.
            if (detailMeta.getLinked() == 0 || currentVideMeta.getLinked() == 0) {
                // no connected, show dialog
                showNetDiskGuideDialog();
            } else {
                // The view model can veto playback here; when it does, the tap is ignored
                // silently.
                if (mViewModel.isForbiddenPlay()) {
                    return;
                }
                // 播放按钮的点击事件，起播
                autoToPlay();
            }
        }

    }

    /**
     * Builds a share payload from the detail meta, turns it into a long dynamic link and opens the
     * share dialog; without meta or a link nothing is shown, the second case being logged.
     */
    private void shareCode() {
        VideoMeta videoMeta = mViewModel.mMediaMeta.getValue();
        if (videoMeta == null)
            return;

        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareTitle(videoMeta.getTitle());
        shareInfo.setShareDescription(videoMeta.getPlot());
        shareInfo.setShareImageUrl(ImageUtils.getBannerFullUrl(videoMeta.getPoster()));
        shareInfo.setVideoID(videoMeta.getMetaId());
        shareInfo.setImdbId(videoMeta.getOriginalId());

        Uri shareLongUri = ShareManager.getInstance().createLongDynamicLink(ShareType.VIDEO_DETAIL, shareInfo);
        if (shareLongUri == null) {
            Logger.e(TAG, "create long share link not exist.");
            return;
        }

        ShareDialog.builder(this)
                .setShareUri(shareLongUri, false)
                .setShareCallback(new ShareCallback() {
                    @Override
                    public void shareResult(com.cv.mobile.c.ui.dialog.callback.ShareType type, boolean isSuccessed) {
                        Logger.i(TAG, "share result, isSuccessed: %s", isSuccessed);
                        VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                        if (detailMeta != null && type != null) {
                            // The copy-link event is tracked as 1 and every other share event as
                            // 0, together with the share target.
                            TrackingManager.track_0608("video", detailMeta.getMetaId() + "",
                                    type.getShareEvent() == com.cv.mobile.c.ui.dialog.callback.ShareType.ShareEvent.COPY_LINK ? 1 : 0,
                                    type.getShareTo());
                        }
                    }
                })
                .create();
    }

    /**
     * 检查网络类型，决定是否播放
     */
    @SuppressLint("AutoDispose")
    private void autoToPlay() {
        if (!mViewModel.isCachedFilm) {
            showNetworkChooseDialog(false).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        if (mViewModel.mStartUpPlayInfo != null) {
                            mViewModel.mStartUpPlayInfo.setPlayEntryType("play");
                        }
                        mBinding.vodMediaPlayer.setTrailer(false);
                        mBinding.vodMediaPlayer.toggleFullScreen();
                        // The two booleans are passed as given; their meaning is defined by
                        // VodPlayViewModel.initPlaySource.
                        mViewModel.initPlaySource(mViewModel.mCurrentVideMetaLiveData.getValue(), true, false);
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Fires when there is no internet; the toast shows the not-available message
                    // carried by the RuntimeException.
                    ToastUtils.showToast(VodPlayActivity.this, throwable.getMessage());
                }
            });
        } else {
            if (mViewModel.mStartUpPlayInfo != null) {
                mViewModel.mStartUpPlayInfo.setPlayEntryType("play");
            }
            mBinding.vodMediaPlayer.setTrailer(false);
            mBinding.vodMediaPlayer.toggleFullScreen();
            mViewModel.initPlaySource(mViewModel.mCurrentVideMetaLiveData.getValue(), true, false);
        }
    }

    /**
     * Cold Observable: every subscription runs the check again on the subscribing thread. It
     * errors with no internet, emits true at once when the network use is allowed, and otherwise
     * shows a dialog whose buttons both emit false.
     */
    private Observable<Boolean> showNetworkChooseDialog(final boolean isCacheDownload) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> subscriber) throws Exception {
                if (!NetworkUtil.isConnectingToInternet()) {
                    subscriber.onError(new RuntimeException(getString(R.string.m_play_str_network_is_not_available)));
                    return;
                }

                // The cache flag picks which preference is consulted: the cache-over-mobile
                // setting or the play-over-mobile setting.
                boolean mobileTraffic = isCacheDownload ? PlayServer.getInstance().cacheMobileTraffic() : PlayServer.getInstance().playMobileTraffic();
                // && binds tighter than ||, so this reads (allowed and mobile) or not mobile; on
                // Wi-Fi it passes whatever the setting, and on mobile data it passes only when the
                // setting allows it.
                if (mobileTraffic && NetworkUtils.isMobileNetwork(VodPlayActivity.this) ||
                        !NetworkUtils.isMobileNetwork(VodPlayActivity.this)) {
                    subscriber.onNext(true);
                    subscriber.onComplete();
                    return;
                }

                // The dialog cannot be cancelled, so the stream ends only through one of its two
                // buttons; the positive one also opens the settings page before emitting false.
                NoticeDialog.builder(VodPlayActivity.this)
                        .setMsg(getString(isCacheDownload ?
                                R.string.m_play_str_allow_cache_in_comm_network_one_time :
                                R.string.m_play_str_play_the_video_with_mobile_data_tips))
                        .setPositiveLongButton(isCacheDownload ?
                                        R.string.m_play_str_user_service_purchase_now : R.string.m_play_str_go_to_settings,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        PlayServer.getInstance().toSettingPage();
                                        subscriber.onNext(false);
                                        subscriber.onComplete();
                                    }
                                })
                        .setNegativeLongButton(R.string.m_play_str_no, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                subscriber.onNext(false);
                                subscriber.onComplete();
                            }
                        }).setCancelable(false)
                        .show();
            }
        });
    }

    /**
     * AutoSize is reset before the layout changes so the new layout is measured with the design
     * size of the new orientation; the player is always told last.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        resetAutoSizeConfig();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Logger.i(TAG, "it is portrait");
            // In portrait the player box is hidden and the details are shown, with touch on the
            // player forbidden and the system and title bars restored.
            mBinding.layoutPlayer.setVisibility(View.GONE);
            mBinding.layoutVodDetail.setVisibility(View.VISIBLE);

            mBinding.layoutPlayer.setLayoutParams(layoutParamsForPortrait);
            mBinding.vodMediaPlayer.forbidTouch(true);
            showSystemUI();
            showTitleBar();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Logger.i(TAG, "it is landscape");
            // In landscape the player fills the window, takes touch input, and the system and
            // title bars are hidden.
            mBinding.layoutPlayer.setVisibility(View.VISIBLE);
            mBinding.layoutVodDetail.setVisibility(View.GONE);

            mBinding.layoutPlayer.setLayoutParams(layoutParamsForLandscape);
            mBinding.vodMediaPlayer.forbidTouch(false);
            hideSystemUI();
            hideTitleBar();
        }
        mBinding.vodMediaPlayer.onConfigurationChanged(newConfig);
    }

    /**
     * Follows the player's own orientation and treats both landscape and reverse landscape as
     * landscape.
     */
    private boolean isPlayerLandscape() {
        if (mBinding.vodMediaPlayer.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                mBinding.vodMediaPlayer.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            return true;
        }
        return false;
    }

    private void showSystemUI() {
        // Both helpers change only the ImmersionBar; init applies the new full-screen and bar-hide
        // settings.
        getStatusBarConfig().fullScreen(false).hideBar(BarHide.FLAG_SHOW_BAR).init();
    }

    private void hideSystemUI() {
        getStatusBarConfig().fullScreen(true).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }

    /**
     * The visibility is changed only when it differs, so repeated calls do not relayout the title
     * bar.
     */
    private void showTitleBar() {
        if (mBinding.layoutTitleBar.titleBar.getVisibility() == View.GONE) {
            mBinding.layoutTitleBar.titleBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideTitleBar() {
        if (mBinding.layoutTitleBar.titleBar.getVisibility() == View.VISIBLE) {
            mBinding.layoutTitleBar.titleBar.setVisibility(View.GONE);
        }
    }

    /**
     * 开始试播  trailer 相关
     */
    @SuppressLint("AutoDispose")
    private void startTrailerPlay(final Trailer trailer) {
        if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
            mViewModel.mStartUpPlayInfo.setReasonForFailure(6);
            mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
            mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
            TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "userExit");
            mBinding.vodMediaPlayer.resetPlayTime();
        }
        resetPlayer();
        Observable.just(1)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(@NonNull Integer integer) throws Exception {
                        // The click time goes into the new record created by resetPlayer, so the
                        // start-up measurement includes the URL resolution.
                        if (mViewModel.mStartUpPlayInfo != null) {
                            mViewModel.mStartUpPlayInfo.setFirstClickPlayTime(SystemClock.elapsedRealtime());
                        }
                        return TrailerUtils.getTrailerUrl(trailer);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String url) throws Exception {
                        // An empty URL counts as failure: it is tracked as no-trailer-URL and a
                        // toast is shown, and the flags stay as resetPlayer left them.
                        if (!TextUtils.isEmpty(url)) {
                            // isTrailerLastPlay makes later onPreparePlay calls replay this
                            // trailer until onResetPlayer clears it.
                            mViewModel.isTrailer = true;
                            mViewModel.isTrailerLastPlay = true;
                            mBinding.vodMediaPlayer.setTrailer(true);
                            mBinding.vodMediaPlayer.setVodTitle(trailer.getTitle());
                            // 先进入全屏
                            mBinding.vodMediaPlayer.toggleFullScreen();
                            mBinding.vodMediaPlayer.showLoadingBox();
                            mBinding.vodMediaPlayer.showTop();
                            mBinding.vodMediaPlayer.hidePlayIcon();
                            mBinding.vodMediaPlayer.setPlaySource(url);
                            mBinding.vodMediaPlayer.startPlay();
                        } else {
                            VodTrackingImpl.tracking_startPlaybackEnd_noTrailerUrl();
                            ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_trailer_failed);
                        }
                        mViewModel.setLoading(false);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mViewModel.setLoading(false);
                        ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_trailer_failed);
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Registered in statusBarConfig but does nothing on layout passes.
     */
    @Override
    public void onGlobalLayout() {
    }

    /**
     * Fills the detail page from the detail meta; a null meta leaves the page as it is.
     */
    private void updateDetailUi(VideoMeta detailMeta) {
        if (detailMeta == null) {
            return;
        }

        // update poster
        Glide.with(this)
                .load(detailMeta.getPoster())
                .into(mBinding.detailPoster);

        // The player treats the title as a series whenever it is not a movie.
        mBinding.vodMediaPlayer.setSeries(!mViewModel.isMovie);

        //update genres
        if (detailMeta.getGenres() != null && detailMeta.getGenres().size() > 0) {
            mBinding.vGenres.setVisibility(View.VISIBLE);
            mViewModel.mVodOperateItemViewModel.updateGenres(detailMeta.getGenres());
        } else {
            mBinding.vGenres.setVisibility(View.GONE);
        }

        mBinding.layoutDetailEpisode.setVisibility(mViewModel.isMovie ? View.GONE : View.VISIBLE);
        // plot
        mBinding.detailsIntroduce.setText(!TextUtils.isEmpty(detailMeta.getPlot()) ? detailMeta.getPlot() : ContextProvider.getContext().getString(R.string.m_play_str_vod_detail_noplotsummay));

        //根据是否有网络盘，判断收藏/删除逻辑
        if (detailMeta.getLinked() == 1) {
            mBinding.detailResourcesIv.setVisibility(View.VISIBLE);
            mBinding.detailWatchlistIv.setVisibility(View.GONE);
            mBinding.detailDownloadIv.setVisibility(View.VISIBLE);
        } else {
            mBinding.detailResourcesIv.setVisibility(View.GONE);
            mBinding.detailWatchlistIv.setVisibility(View.VISIBLE);
            mBinding.detailDownloadIv.setVisibility(View.GONE);
        }
        updateAudioAndSubtitle(detailMeta);
    }

    /**
     * Only movies show the language row; entries are joined with a middle dot, so ["English",
     * "French"] becomes "English · French".
     */
    private void updateAudioAndSubtitle(VideoMeta detailMeta) {
        if (mViewModel.isMovie) {
            mBinding.layoutDetailLang.setVisibility(View.VISIBLE);

            // audio language
            if (null != detailMeta.getAudioLanguageList() && detailMeta.getAudioLanguageList().size() > 0) {
                mBinding.detailAudioLang.setVisibility(View.VISIBLE);
                mBinding.detailAudioLang.setText(StringUtils.join(detailMeta.getAudioLanguageList().toArray(), " · "));
            } else {
                mBinding.detailAudioLang.setText("");
                // An empty audio list makes the view INVISIBLE, which keeps its space, while an
                // empty subtitle list below uses GONE; both also drop their compound drawables.
                mBinding.detailAudioLang.setVisibility(View.INVISIBLE);
                mBinding.detailAudioLang.setCompoundDrawables(null, null, null, null);
            }

            // available Subtitle
            if (null != detailMeta.getSubtitleList() && detailMeta.getSubtitleList().size() > 0) {
                mBinding.detailSubtitleLang.setVisibility(View.VISIBLE);
                mBinding.detailSubtitleLang.setText(StringUtils.join(detailMeta.getSubtitleList().toArray(), " · "));
            } else {
                mBinding.detailSubtitleLang.setText("");
                mBinding.detailSubtitleLang.setVisibility(View.GONE);
                mBinding.detailSubtitleLang.setCompoundDrawables(null, null, null, null);
            }
        } else {
            mBinding.layoutDetailLang.setVisibility(View.GONE);
        }
    }

    /**
     * Series titles take the form "Title S2 E5" and movies use the plain title; the player then
     * shows its loading state and top bar and hides the play icon.
     */
    private void updatePlayerUI(VideoMeta videoMeta) {
        if (videoMeta == null) {
            return;
        }
        if (!mViewModel.isMovie) {
            String title = videoMeta != null ? videoMeta.getTitle() + " S" + videoMeta.getSeason() + " E" + videoMeta.getEpisode() : "";
            mBinding.vodMediaPlayer.setVodTitle(title);
        } else {
            String title = videoMeta != null ? videoMeta.getTitle() : "";
            mBinding.vodMediaPlayer.setVodTitle(title);
        }
        mBinding.vodMediaPlayer.showLoadingBox();
        mBinding.vodMediaPlayer.showTop();
        mBinding.vodMediaPlayer.hidePlayIcon();
    }

    /**
     * 更新按钮UI
     */
    private void updateDetailBtnUi(final EnumDataType dataType, final boolean isChecked) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataType == EnumDataType.FAVORITE) {
                    mBinding.detailFavoriteIv.setSelected(isChecked);
                } else if (dataType == EnumDataType.CACHE) {
                    mBinding.detailDownloadIv.setSelected(isChecked);
                } else if (dataType == EnumDataType.WATCHLIST) {
                    mBinding.detailWatchlistIv.setSelected(isChecked);
                } else if (dataType == EnumDataType.RATING) {
                    mBinding.detailRatingIv.setSelected(isChecked);
                }
            }
        });
    }

    /**
     * Chooses the play button label: not connected when the detail meta has linked 0 or no episode
     * is known, plain play for movies, and play plus season and episode for series, so season 2
     * episode 5 appends " S2E5".
     */
    private void updatePlayButtonUI(VideoMeta currentVideoMeta) {
        isFirstUpdatedPlayButtonUi = true;
        if (currentVideoMeta != null) {
            VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
            boolean isNotConnected = detailMeta != null && detailMeta.getLinked() == 0;
            if (isNotConnected) {
                mBinding.detailPlayButton.setText(R.string.m_play_str_vod_detail_btn_no_connected);
            } else if (mViewModel.isMovie) {
                mBinding.detailPlayButton.setText(R.string.m_play_str_vod_detail_btn_play);
            } else {
                String content = getString(R.string.m_play_str_vod_detail_btn_play) + " S" + currentVideoMeta.getSeason() + "E" + currentVideoMeta.getEpisode();
                mBinding.detailPlayButton.setText(content);
            }
        } else {
            mBinding.detailPlayButton.setText(R.string.m_play_str_vod_detail_btn_no_connected);
        }

        // The button is made visible on its first update and stays visible afterwards.
        if (mBinding.detailPlayButton.getVisibility() == View.GONE) {
            mBinding.detailPlayButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 提供续播
     *
     * @param histoyPosition 播放该视频历史播放记录
     */
    @SuppressLint("AutoDispose")
    private void showSeekToLastTimeDialog(long histoyPosition) {
        if (histoyPosition <= 0) {
            handleStart(0);
        } else {
            handleStart(histoyPosition);
        }
        if (isPlayerLandscape()) {
            hideSystemUI();
        }
    }

    /**
     * Seeks only for a positive position, before startPlay, so playback begins at the saved point;
     * subtitles start with it and the start metric gets the duration and position.
     */
    private void handleStart(long pos) {
        if (pos > 0) {
            mBinding.vodMediaPlayer.seekTo((int) pos);
        }
        mBinding.vodMediaPlayer.startPlay();
        mViewModel.mVodSubItemViewModel.startSubtitleService();
        if (mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
            MFCAppMetricCollector.getInstance().onStart(mViewModel.mCurrentVideMetaLiveData.getValue(),
                    mBinding.vodMediaPlayer.getDuration(), mBinding.vodMediaPlayer.getPlayPosition());
        }
    }

    // 弹出网盘指南
    private void showNetDiskGuideDialog() {
        new CommonDialog(this)
                .setContent(getString(R.string.m_play_str_no_connected_msg))
                .setNegativeButton(getString(R.string.m_play_str_account_user_cloud), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ARouter.getInstance().build("/net_disk/p_root").navigation();
                    }
                }).setPositiveButton(getString(R.string.m_play_str_ok), null)
                .setCancel(false).show();
    }

    // 弹出详细信息
    private void showViewMore() {
        VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
        if (detailMeta != null) {
            TrackingManager.track_1301("video", detailMeta.getMetaId() + "", "more info", "", "");
        }
        TrackingManager.track_0606(detailMeta, mViewModel.mCurrentVideMetaLiveData.getValue());
        Bundle bundle = new Bundle();
        // The casts need the stored lists to be ArrayList instances; any other List type throws
        // ClassCastException here.
        bundle.putSerializable("key_media_award", (ArrayList) mViewModel.mMediaAwards);
        bundle.putSerializable("key_synopsis_meta", mViewModel.mSynopsisMetas);
        bundle.putSerializable("key_parents_guide", (ArrayList) mViewModel.mParentsGuides);
        bundle.putSerializable("key_video_meta", mViewModel.mMediaMeta.getValue());
        ViewMoreFragment.show(getSupportFragmentManager(), bundle);
    }

    // 弹出资源dialog
    private void showPlaySourceListDialog(List<MediaPlaySource> cloudPlaySourceDoList, boolean isCacheDownload, boolean isFromEpisodeList) {
        VideoMeta videoMeta = null;
        if (isFromEpisodeList) {
            videoMeta = mViewModel.episodeListSelectLiveData.getSelectVideoMeta();
        } else {
            if (isCacheDownload && !mViewModel.isMovie) {
                videoMeta = mViewModel.mCacheSelectVideoMeta;
            } else {
                videoMeta = mViewModel.mCurrentVideMetaLiveData.getValue();
            }
        }
        TrackingManager.track_0506(mViewModel.mMediaMeta.getValue(), videoMeta, "resources");
        Bundle bundle = new Bundle();
        ResourceDialogFragment resourceDialogFragment = ResourceDialogFragment.show(getSupportFragmentManager(), bundle, cloudPlaySourceDoList, isCacheDownload, isFromEpisodeList);
        // The listener is set after show returns, so the dialog reports its choice through
        // playSourceListener.
        resourceDialogFragment.setPlaySourceListener(playSourceListener);
    }

    /**
     * Handles the user's choice in the source dialog, either queuing a download or switching the
     * playing source.
     */
    private PlaySourceListener playSourceListener = new PlaySourceListener() {

        @SuppressLint("CheckResult")
        @Override
        public void accept(String lauguage, String resolution, CloudPlaySource cloudDo, boolean isCacheDownload, boolean isFromEpisodeList) {
            // A false result from the network check ends the flow with no change; no internet
            // toasts the error message.
            showNetworkChooseDialog(isCacheDownload).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        if (isCacheDownload) {
                            // The settings page opens only when notifications are off, and the
                            // download is queued whether or not the user enables them.
                            requestNotificationPermission();
                            // 下载
                            if (mViewModel.mVodCacheItemViewModel != null) {
                                // Movies cache the current video; series cache the episode saved
                                // in mCacheSelectVideoMeta by the episode dialog.
                                VideoMeta videoMeta = mViewModel.isMovie ? mViewModel.mCurrentVideMetaLiveData.getValue() : mViewModel.mCacheSelectVideoMeta;
                                mViewModel.mVodCacheItemViewModel.addCache(mViewModel.mMediaMeta.getValue(), videoMeta, cloudDo, iCacheCallback);
                            }
                        } else {
                            // 播放 切换资源
                            String oldId = mViewModel.mCloudDo != null ? mViewModel.mCloudDo.getSite() + mViewModel.mCloudDo.getAcct() + mViewModel.mCloudDo.getResId() : "";
                            String newId = cloudDo.getSite() + cloudDo.getAcct() + cloudDo.getResId();
                            // Choosing the source that is already playing a main video is ignored;
                            // with a trailer playing, or the player idle, the same source
                            // restarts.
                            if (oldId.equals(newId) && mBinding.vodMediaPlayer.isPlaying() && !mViewModel.isTrailer) {
                                return;
                            }
                            mViewModel.mVodSubItemViewModel.clean();
                            VodTrackingImpl.tracking_switchResource();
                            // Closes the old record with reason 4; setPrepared(false) lets the
                            // next onPrepared record a new prepared time on this same record.
                            if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                                mViewModel.mStartUpPlayInfo.setReasonForFailure(4);
                                mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                                mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
                                TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "userExit");
                                mBinding.vodMediaPlayer.resetPlayTime();
                                mViewModel.mStartUpPlayInfo.setPrepared(false);
                                mViewModel.mStartUpPlayInfo.setFirstReportForBackend(true);
                            }
                            if (mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
                                MFCAppMetricCollector.getInstance().onSwitchResolution(mViewModel.mCurrentVideMetaLiveData.getValue(), mBinding.vodMediaPlayer.getDuration());
                            }
                            //添加播放记录
                            mViewModel.mVodOperateItemViewModel.addHistory(
                                    mViewModel.mCloudDo,
                                    mViewModel.mMediaMeta.getValue(),
                                    mViewModel.mCurrentVideMetaLiveData.getValue(),
                                    mBinding.vodMediaPlayer.getCurrentPosition(),
                                    mBinding.vodMediaPlayer.getDuration());
                            // The new source replaces the old one and the cached-film state is
                            // dropped, so network checks apply again on the next play.
                            mViewModel.mCloudDo = cloudDo;
                            mViewModel.mCurrentAudioLang = lauguage;
                            mViewModel.mPlayEpisodeCount = 1;
                            mViewModel.isCachedFilm = false;
                            mViewModel.mDownloadInfo = null;

                            mViewModel.mVodSubItemViewModel.switchResource();

                            mBinding.vodMediaPlayer.setTrailer(false);
                            mBinding.vodMediaPlayer.toggleFullScreen();

                            // Only on this path is the episode-list selection copied into the
                            // current season, episode and list, before updatePlayerUI reads the
                            // current episode.
                            if (isFromEpisodeList) {
                                mViewModel.mCurrentSeason = mViewModel.episodeListSelectLiveData.getSelectSeasonMeta();
                                mViewModel.mCurrentVideMetaLiveData.setValue(mViewModel.episodeListSelectLiveData.getSelectVideoMeta());
                                mViewModel.mCurrentPlayEpisodes = mViewModel.episodeListSelectLiveData.getSelectPlayEpisodes();
                                mViewModel.mCurrentEpisodesTotalCount = mViewModel.episodeListSelectLiveData.getSelectEpisodesTotalCount();
                            }

                            updatePlayerUI(mViewModel.mCurrentVideMetaLiveData.getValue());
                            // Passing null starts play with no download info.
                            checkNetworkToPlay(null);
                        }
                    }
                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    ToastUtils.showToast(VodPlayActivity.this, throwable.getMessage());
                    throwable.printStackTrace();
                }
            });
        }

        // Lets the dialog read the current episode and detail meta at the time it asks.
        @Override
        public VideoMeta getCurrentVideMetaMeta() {
            return mViewModel.mCurrentVideMetaLiveData.getValue();
        }

        @Override
        public VideoMeta getDetailMeta() {
            return mViewModel.mMediaMeta.getValue();
        }

        // Re-hides the system bars in landscape, since the dialog may have shown them.
        @Override
        public void onResDialogDismiss() {
            if (isPlayerLandscape()) {
                hideSystemUI();
            }
        }
    };

    // 弹出举报反馈
    private void showPlayFeedbackDialog() {
        TrackingManager.track_0506(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), "reportIssue");
        Bundle bundle = new Bundle();
        bundle.putSerializable(PlayFeedbackDialog.KEY_PLAYINFO, "");
        PlayFeedbackDialog playFeedbackDialog = PlayFeedbackDialog.show(getSupportFragmentManager(), bundle);
        playFeedbackDialog.setOnFeedbackListener(new OnFeedbackListener() {
            @Override
            public String onSubtitleUrl() {
                return mViewModel.mVodSubItemViewModel.getSubtitlesUrl();
            }

            @Override
            public PlaySubtitlesInfo getCurrentSubInfo() {
                return mViewModel.mVodSubItemViewModel.getCurrentSubtitle();
            }

            @Override
            public PlayIssueInfo getPlayIssueInfo() {
                // Missing meta or source become "" for strings and -1 for ids, season and episode;
                // position and duration are always read from the player.
                VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                VideoMeta currentVideoMeta = mViewModel.mCurrentVideMetaLiveData.getValue();
                CloudPlaySource cloudDo = mViewModel.mCloudDo;
                PlayIssueInfo playIssueInfo = new PlayIssueInfo();
                playIssueInfo.setTtid(detailMeta != null ? detailMeta.getOriginalId() : "");
                playIssueInfo.setAcct(cloudDo != null ? cloudDo.getAcct() : "");
                playIssueInfo.setAcctAlias(cloudDo != null ? cloudDo.getAcctAlias() : "");
                playIssueInfo.setCid(cloudDo != null ? cloudDo.getCid() : -1);
                playIssueInfo.setEpisode(currentVideoMeta != null ? currentVideoMeta.getEpisode() : -1);
                playIssueInfo.setSeason(currentVideoMeta != null ? currentVideoMeta.getSeason() : -1);
                playIssueInfo.setResId(cloudDo != null ? cloudDo.getResId() : "");
                playIssueInfo.setResName(cloudDo != null ? cloudDo.getResName() : "");
                playIssueInfo.setCurrentPosition(mBinding.vodMediaPlayer.getCurrentPosition());
                playIssueInfo.setIsTvMovie(mViewModel.isMovie);
                playIssueInfo.setDuration(mBinding.vodMediaPlayer.getDuration());
                return playIssueInfo;
            }

            @Override
            public void onClose() {
                if (playFeedbackDialog != null) {
                    playFeedbackDialog.dismiss();
                }
            }
        });
    }

    // 弹出字幕dialog
    private void showSubtitlesDialog() {
        mViewModel.mVodSubItemViewModel.showSubtitlesDialog(getSupportFragmentManager());
    }

    /**
     * The episode dialog that is open, if any; showEpisodeDialog dismisses it before opening a new
     * one, and onDestroy dismisses it too.
     */
    VideoDialogFragment videoDialogFragment;

    // 弹出集数dialog
    private void showEpisodeDialog(boolean isDownload) {
        try {
            TrackingManager.track_0506(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), "episode");
            //添加播放记录
            mViewModel.mVodOperateItemViewModel.addHistory(
                    mViewModel.mCloudDo,
                    mViewModel.mMediaMeta.getValue(),
                    mViewModel.mCurrentVideMetaLiveData.getValue(),
                    mBinding.vodMediaPlayer.getCurrentPosition(),
                    mBinding.vodMediaPlayer.getDuration());

            if (videoDialogFragment != null) {
                videoDialogFragment.dismiss();
                videoDialogFragment = null;
            }
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_is_download", isDownload);
            bundle.putSerializable("key_video_metado", mViewModel.mMediaMeta.getValue());
            bundle.putSerializable("key_episode_list", (ArrayList) mViewModel.mCurrentPlayEpisodes);
            bundle.putSerializable("key_session", mViewModel.mCurrentSeason);
            bundle.putInt("key_episode_list_total_size", mViewModel.mCurrentEpisodesTotalCount);
            videoDialogFragment = VideoDialogFragment.show(getSupportFragmentManager(), bundle);
            videoDialogFragment.setEpisodeDialogListener(new VideoDialogFragment.EpisodeDialogListener() {
                @Override
                public void onAutoPlayChanged(boolean autoPlay) {
                    // The preference written here is the one onCompletion reads to decide on
                    // auto-advance.
                    CommonPreference.getInstance().putBoolean("key_episode_auto_play", autoPlay);
                    TrackingManager.track_0504(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), "episode", "autoPlaySwitch", autoPlay ? "on" : "off");
                }

                @Override
                public void onEpisodeChanged(SeasonMeta currentSeason, List<VideoMeta> videoMetas, VideoMeta selectVideoMeta, int totalCount, boolean isDownload) {
                    // Returns without any effect when nothing is selected or the episode list is
                    // null or empty.
                    if (selectVideoMeta == null || videoMetas == null || videoMetas.size() <= 0) {
                        return;
                    }

                    // An episode that is not linked cannot play or be cached, only toasted.
                    if (selectVideoMeta.getLinked() == 1) {
                        if (isDownload) {// 当前cache用的季集号，暂时先使用这种方式
                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Cache checks run on a worker thread; the limit comes from
                                    // ui_local_cache_size with a default of 10, so 10 cached items
                                    // with the default refuses an eleventh.
                                    int maxSize = CommonPreference.getInstance().getInt("ui_local_cache_size", 10);
                                    if (PlayServer.getInstance().countInCache() >= maxSize) {
                                        ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_caches_full);
                                        return;
                                    }
                                    List<DownloadInfo> downloadInfos = DownloadManager.getInstance().getUserCacheDownloadInfoByAlbum(mViewModel.mVideoId, selectVideoMeta.getSeason(), selectVideoMeta.getEpisode());
                                    // An episode already in the user's cache is not queued a
                                    // second time.
                                    if (downloadInfos != null && !downloadInfos.isEmpty()) {
                                        ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_video_already_in_cache);
                                        return;
                                    }
                                    // Stored before the query so playSourceListener knows which
                                    // episode to cache once a source is picked.
                                    mViewModel.mCacheSelectVideoMeta = selectVideoMeta;
                                    mViewModel.queryPlaySourceList(mViewModel.mVideoId, selectVideoMeta.getSeason(), selectVideoMeta.getEpisode(), false, true, false, false);
                                }
                            });
                        } else {
                            mViewModel.mPlayEpisodeCount = 1;
                            // The selection is parked in episodeListSelectLiveData;
                            // playSourceListener copies it into the current-episode state when it
                            // handles a choice flagged as from the episode list.
                            mViewModel.episodeListSelectLiveData.setData(currentSeason, selectVideoMeta, videoMetas, totalCount);
                            mBinding.vodMediaPlayer.setVodTitle(selectVideoMeta.getTitle() + " S" + selectVideoMeta.getSeason() + " E" + selectVideoMeta.getEpisode());
                            if (mViewModel.mStartUpPlayInfo != null && mViewModel.mStartUpPlayInfo.getFirstClickPlayTime() > 0) {
                                mViewModel.mStartUpPlayInfo.setReasonForFailure(4);
                                mViewModel.mStartUpPlayInfo.setActualPlaybackDuration(mBinding.vodMediaPlayer.getActualTime());
                                mViewModel.mStartUpPlayInfo.setPlayAbortedProgress(DetailUtils.getCurrentProgressPer(mBinding.vodMediaPlayer.getCurrentPosition(), mBinding.vodMediaPlayer.getDuration()));
                                TrackingManager.track_0501(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mCloudDo, mViewModel.mStartUpPlayInfo, mViewModel.actionDetail, mViewModel.mCurrentAudioLang, mViewModel.isTrailer, mViewModel.isMovie, "userExit");
                                mBinding.vodMediaPlayer.resetPlayTime();
                            }
                            // The old record is closed with reason 4 and the player reset before
                            // the new episode's source is requested.
                            resetPlayer();
                            mViewModel.initPlaySource(selectVideoMeta, false, true);
                        }
                    } else {
                        ToastUtils.showToast(VodPlayActivity.this, R.string.m_play_str_no_available_playsource);
                    }
                }

                @Override
                public void onSubDialogDismiss() {
                    if (isPlayerLandscape()) {
                        hideSystemUI();
                    }
                }

                @Override
                public void onQueryEpisode(int pageId, VideoMeta videoMeta, SeasonMeta seasonMeta, int episode, boolean isDefaultFirstVideo, QueryEpisodeListener listener) {
                    mViewModel.queryEpisodeList(pageId, videoMeta, seasonMeta, episode, isDefaultFirstVideo, listener);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports cache results: codes 1 and 5 share the download-error message, 4 is uncachable, 3 is
     * full, and any other code shows no toast; every failure leaves the cache button unselected.
     */
    private ICacheCallback iCacheCallback = new ICacheCallback() {

        @Override
        public void onFail(int code) {
            switch (code) {
                case 1:
                case 5:
                    ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_detail_cloud_download_error);
                    break;
                case 4:
                    ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_detail_cloud_file_uncachable);
                    break;
                case 3:
                    ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_detail_caches_full);
                    break;
                default:
                    break;
            }
            updateDetailBtnUi(EnumDataType.CACHE, false);
        }

        @Override
        public void onSuccess() {
            // Success selects the cache button and tracks an offline add.
            ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_detail_added_to_cache);
            updateDetailBtnUi(EnumDataType.CACHE, true);
            TrackingManager.track_0605(mViewModel.mMediaMeta.getValue(), mViewModel.mCurrentVideMetaLiveData.getValue(), MfcTracking.OfflineActionType.Add);
        }
    };

    /**
     * Carries proxy progress, start-up data and player queries between the proxy view model and
     * the player.
     */
    private VodProxyListener vodProxyListener = new VodProxyListener() {

        @Override
        public void onBufferingState(String state, int rate, long downloadKB) {
            // Only the state string reaches the player; rate and size are not shown.
            if (mBinding.vodMediaPlayer == null) {
                return;
            }
            // 更新状态
            mBinding.vodMediaPlayer.setLoadingSpeed(state);
        }

        @Override
        public void onLoadingPercent(int percent) {
            if (mBinding.vodMediaPlayer == null) {
                return;
            }
            // 当前下载百分比
            String loadRateViewText = ContextProvider.getContext().getString(R.string.m_play_str_download_state_prepare) + " (" + percent + "%)";
            runOnUiThread(() -> mBinding.vodMediaPlayer.setLoadingPercent(loadRateViewText)); // the proxy reports from its preload thread
        }

        @Override
        public void onDisplayAspectRatio(double ratio, int videoWidth, int videoHeight) {
            // 设置视频展示的宽高比
            if (mBinding.vodMediaPlayer == null) {
                return;
            }
            mBinding.vodMediaPlayer.setVideoAspectRatio(ratio, videoWidth, videoHeight);
        }

        @Override
        public void onUnstreamable() {
            // 当前视频无法流式播放
            finishOnNotStream("");
        }

        @Override
        public void onGetPlayUrlEnd(String firstPlayMode, String playMode, String playUrl, String serverId) {
            // Play URL and protocol metrics are sent only while a current episode meta exists.
            if (mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
                MFCAppMetricCollector.getInstance().onGetPlayUrlEnd(mViewModel.mCurrentVideMetaLiveData.getValue(), firstPlayMode, playMode, playUrl, serverId, mViewModel.mStartUpPlayInfo);
                PlayBufferingMetricCollector.getInstance().onProtocol(mViewModel.mCurrentVideMetaLiveData.getValue(), playMode);
            }
        }

        @Override
        public void onPreloadUpdate(int percent) {
            // At 100 percent preloaded the pause ad is hidden if playback is running.
            if (percent == 100) {
                if (mBinding.vodMediaPlayer != null) {
                    if (mBinding.vodMediaPlayer.isPlaying()) {
                        mBinding.vodMediaPlayer.hidePauseShowAd();
                    }
                }
            }
            if (mViewModel.mCurrentVideMetaLiveData.getValue() != null) {
                MFCAppMetricCollector.getInstance().onPreloadUpdate(mViewModel.mCurrentVideMetaLiveData.getValue(), percent);
            }
        }

        @Override
        public StartUpPlayInfo getStartUpPlayInfo() {
            // Returns the live record, so the proxy writes into the same object that resetPlayer
            // later replaces.
            return mViewModel.mStartUpPlayInfo;
        }

        @Override
        public void onStartUpInfo() {
            MFCAppMetricCollector.getInstance().onStartUp(mViewModel.mCurrentVideMetaLiveData.getValue(), mViewModel.mStartUpPlayInfo);
        }

        @Override
        public void updateMptStatView(String stateText) {

        }

        @Override
        public VodTrackingListener getVodTrackingListener() {
            return mViewModel.mVodTrackingImpl.getVodTrackingListener();
        }

        // Returns 0 when the player is missing or the query throws.
        @Override
        public int getPlayerCacheTime() {
            try {
                if (mBinding.vodMediaPlayer == null) {
                    return 0;
                }
                return mBinding.vodMediaPlayer.getPlayerCacheTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    };

    /**
     * Connects the subtitle view model to the player's subtitle view and gives it access to player
     * state, the activity and its fragment manager.
     */
    private VodSubListener vodSubListener = new VodSubListener() {

        @Override
        public void onSubText(boolean isSrt, Spanned spannedText) {
            mBinding.vodMediaPlayer.updateSubtitleText(isSrt, spannedText);
        }

        @Override
        public void onSubTextStat(SpannableString statMessage) {
        }

        @Override
        public void onSubTextSize(int sizePos) {
            // Text size is looked up in the portrait or landscape table according to the requested
            // orientation, so the same position can give different sizes.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mBinding.vodMediaPlayer.setSubtitlesSize(sizePos, DetailUtils.getTextSizeInPortrait(ContextProvider.getContext(), sizePos));
            } else {
                mBinding.vodMediaPlayer.setSubtitlesSize(sizePos, DetailUtils.getTextSizeInLandscape(ContextProvider.getContext(), sizePos));
            }
        }

        @Override
        public void onSubTextColor(int colorPos) {
            mBinding.vodMediaPlayer.setSubtitlesTextColor(DetailUtils.getTextColor(ContextProvider.getContext(), colorPos));
        }

        @Override
        public void onSubTextBackgroundColor(int colorPos) {
            mBinding.vodMediaPlayer.setSubtitlesBackgroundColor(DetailUtils.getBackColor(ContextProvider.getContext(), colorPos));
        }

        // Shows in the loading area whether subtitles for this language are switched off or were
        // loaded.
        @Override
        public void onLoadSubSucess(long languageKey) {
            if (mBinding.vodMediaPlayer == null) {
                return;
            }
            boolean isClose = SubtitlesManager.getInstance().isSubtitlesClosed(languageKey);
            if (isClose) {
                mBinding.vodMediaPlayer.setLoadingExtraInfo(getString(R.string.m_play_str_subtitle_close));
            } else {
                mBinding.vodMediaPlayer.setLoadingExtraInfo(getString(R.string.m_play_str_subtitle_loaded));
            }

        }

        // On failure the loading area shows closed or no subtitles, and a toast appears only while
        // playing.
        @Override
        public void onLoadSubFail(long languageKey) {
            if (mBinding.vodMediaPlayer == null) {
                return;
            }
            boolean isClose = SubtitlesManager.getInstance().isSubtitlesClosed(languageKey);
            if (isClose) {
                mBinding.vodMediaPlayer.setLoadingExtraInfo(getString(R.string.m_play_str_subtitle_close));
            } else {
                mBinding.vodMediaPlayer.setLoadingExtraInfo(getString(R.string.m_play_str_subtitle_null));
            }
            if (mBinding.vodMediaPlayer.isPlaying()) {
                ToastUtils.showToast(VodPlayActivity.this, getString(R.string.m_play_str_subtitle_null));
            }
        }

        @Override
        public void hideSubtitleView() {
            try {
                if (mBinding.vodMediaPlayer != null) {
                    mBinding.vodMediaPlayer.toggleSubtitlesView(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public long getSize() {
            if (mViewModel.mCloudDo != null) {
                // The size of the current source; 0 when no source is set.
                return mViewModel.mCloudDo.getResLength();
            }
            return 0;
        }

        // These queries swallow player exceptions and fall back to false, 0 and -1 for the
        // duration.
        @Override
        public boolean isPlaying() {
            try {
                return mBinding.vodMediaPlayer.isPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }


        @Override
        public int getCurrentPlayPosition() {
            try {
                return mBinding.vodMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        @Override
        public long getDuration() {
            try {
                return mBinding.vodMediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

        @Override
        public Activity provideActivity() {
            return VodPlayActivity.this;
        }

        @Override
        public FragmentManager getFragmentManager() {
            return VodPlayActivity.this.getSupportFragmentManager();
        }

        // Passes the raw subtitle bytes to the player's ASS renderer, skipping a missing player.
        @Override
        public void onInitAss(byte[] content) {
            try {
                if (mBinding.vodMediaPlayer != null) {
                    mBinding.vodMediaPlayer.initAss(content);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void updateAssTimeStamp(long currentPlayTimeStamp) {
            try {
                if (mBinding.vodMediaPlayer != null) {
                    mBinding.vodMediaPlayer.updateAssTimeStamp(currentPlayTimeStamp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Destroys the player, removes the layout listener added in statusBarConfig and dismisses any
     * open episode dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBinding.vodMediaPlayer.onDestroy();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        if (videoDialogFragment != null) {
            videoDialogFragment.dismiss();
            videoDialogFragment = null;
        }
    }

    /**
     * Every finish, including those from callbacks, plays the paired exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.m_play_anim_activity_enter2, R.anim.m_play_anim_activity_exit2);
    }

    /**
     * On mobile data it shows the source size and waits for a choice; otherwise it starts at once.
     * Both starts stamp the click time, set the entry type switchSource and call startPlay with
     * the given download info.
     */
    private void checkNetworkToPlay(final DownloadInfo downloadInfo) {
        if (NetworkUtils.isMobileNetwork(this)) {
            // Size in megabytes with integer division: 1,572,864,000 bytes gives 1,536,000 KB and
            // then 1500.
            final String message = String.format(getString(R.string.m_play_str_mobile_data_usage_tips),
                    mViewModel.mCloudDo.getResLength() / 1024 / 1024 + "");
            final AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.m_play_str_confirm_dialog_refuse), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            resetPlayer();
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(getString(R.string.m_play_str_confirm_dialog_agree), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            VodTrackingImpl.startPlay_SLA();
                            if (mViewModel.mStartUpPlayInfo != null) {
                                mViewModel.mStartUpPlayInfo.setFirstClickPlayTime(SystemClock.elapsedRealtime());
                                mViewModel.mStartUpPlayInfo.setPlayEntryType("switchSource");
                            }
                            mViewModel.startPlay(downloadInfo, false);
                            dialog.dismiss();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            resetPlayer();
                        }
                    })
                    .create();
            // Both buttons are tinted orange once the dialog is shown, when they exist.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                public void onShow(DialogInterface dialogInterface) {
                    Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    Button negativeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    if (positiveBtn != null) {
                        positiveBtn.setTextColor(getResources().getColor(R.color.orange));
                    }
                    if (negativeBtn != null) {
                        negativeBtn.setTextColor(getResources().getColor(R.color.orange));
                    }
                }
            });
            // Only outside touches are blocked; the back key can still cancel, which resets the
            // player through the cancel listener.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            VodTrackingImpl.startPlay_SLA();
            if (mViewModel.mStartUpPlayInfo != null) {
                mViewModel.mStartUpPlayInfo.setFirstClickPlayTime(SystemClock.elapsedRealtime());
                mViewModel.mStartUpPlayInfo.setPlayEntryType("switchSource");
            }
            mViewModel.startPlay(downloadInfo, false);
        }
    }


    /**
     * 要求用户开启通知权限
     */
    private void requestNotificationPermission() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N
                && !mNotificationManager.areNotificationsEnabled()) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            startActivity(intent);
        }
    }

    /**
     * Handles a source that cannot stream: it logs the title, shows the progressive-playback
     * error, adds info only in admin mode when info is non-empty, tracks it and resets the player,
     * while the activity stays open.
     */
    private void finishOnNotStream(final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.e(TAG, "finishOnNotStream Play failed, ttid: %s, title: %s, info: %s",
                        mViewModel.mMediaMeta.getValue() != null ? mViewModel.mMediaMeta.getValue().getOriginalId() : "",
                        mViewModel.mMediaMeta.getValue() != null ? mViewModel.mMediaMeta.getValue().getTitle() : "",
                        info);
                String msg = getString(R.string.m_play_str_video_view_error_text_invalid_progressive_playback);
                if (PlayServer.getInstance().isAdminMode() && !TextUtils.isEmpty(info)) {
                    msg = msg + "\n" + info;
                }
                ToastUtils.showToast(VodPlayActivity.this, msg);
                VodTrackingImpl.tracking_errorStream();
                resetPlayer();
            }
        });
    }
}
