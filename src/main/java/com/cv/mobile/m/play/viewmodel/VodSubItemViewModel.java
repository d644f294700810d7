/*
 * Connects one video playback screen to the shared subtitle manager, using a numeric key that
 * belongs to this instance. initSubtitle builds the binding on a worker thread, with listeners
 * that forward subtitle text, load results and player queries to a VodSubListener. It then starts
 * a debounced reload stream that tryReloadSubtitles feeds. Most public methods pass straight
 * through to the manager with that key, while showSubtitlesDialog opens the settings dialog and
 * sends each user change back into the manager along with an analytics event. clean sends
 * feedback, unbinds the key and stops the reload stream.
 */
package com.cv.mobile.m.play.viewmodel;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentManager;

import com.cv.media.c.config.appconfig.AppConfigManager;
import com.cv.media.c.config.model.SubLangConfig;
import com.cv.media.c.config.model.SubLangDo;
import com.cv.media.c.dao.model.DownloadInfo;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.ConfigToolUtils;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.subtitle.SubtitleSettingsManager;
import com.cv.media.c.subtitle.SubtitlesManager;
import com.cv.media.c.subtitle.listener.OnLoadSubListener;
import com.cv.media.c.subtitle.listener.OnSubCallback;
import com.cv.media.c.subtitle.listener.OnSubTextListener;
import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;
import com.cv.media.c.subtitle.model.PlaySubtitlesStatusInfo;
import com.cv.media.c.subtitle.model.SubtitleStates;
import com.cv.media.c.subtitle.model.SubtitlesParam;
import com.cv.media.c.subtitle.model.SubtitlesResponse;
import com.cv.media.c.subtitle.server.SubApiServer;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.mobile.m.play.api.SubtitleApi;
import com.cv.mobile.m.play.api.SubtitleApiImpl;
import com.cv.mobile.m.play.fragment.SubDialogFragment;
import com.cv.mobile.m.play.listener.VodSubListener;
import com.cv.mobile.m.play.metric.MFCAppMetricCollector;
import com.cv.mobile.m.play.metric.TrackingManager;
import com.cv.mobile.m.play.model.VodPlayViewModel;
import com.cv.mobile.m.play.router.PlayServer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Item view model holding subtitle state for the parent playback view model, whose download info,
 * metadata LiveData and play source it reads directly.
 */
public class VodSubItemViewModel extends ItemViewModel<VodPlayViewModel> {
    private final static String TAG = VodSubItemViewModel.class.getSimpleName();
    /**
     * Control type labels for analytics; in this class only the subtitles label is passed to the
     * tracking calls.
     */
    public final static String CONTROL_TYPE_EPISODE = "episode";
    public final static String CONTROL_TYPE_SUBTITLES = "subtitles";
    public final static String CONTROL_TYPE_RESOURCES = "resources";
    public final static String CONTROL_TYPE_REPORTISSUE = "reportIssue";

    /**
     * Key for every SubtitlesManager call made by this instance. It is the construction time in
     * milliseconds, so it stays fixed for the object's lifetime, and it is handed back to the
     * listener on load success or failure.
     */
    private long mSubKey = System.currentTimeMillis();

    /**
     * Created in initSubtitle; it is null until then.
     */
    private SubtitlesSubTextListener subtitlesSubTextListener;
    /**
     * Set by initSubtitle; saveSubtitleTimeOffset treats null as not yet available and shows a
     * toast instead of saving.
     */
    private Function<Pair<String, Integer>, Observable<Boolean>> subtitleShiftCallback;
    /**
     * Subscription to the debounced reload stream; clean disposes and clears it.
     */
    private Disposable disposable = null;
    private VodSubListener vodSubListener;
    private SubtitleApi subtitleApi;

    /**
     * Emitter captured when initSubtitle subscribes to the reload stream; tryReloadSubtitles
     * pushes into it, so it is null before initSubtitle runs.
     */
    private ObservableEmitter<? super Integer> subLoadingSubscriber;
    /**
     * Reload requests pass through throttleWithTimeout, which emits only the latest value once 10
     * seconds pass with no newer one; requests at 0 s and 4 s produce a single reload at about 14
     * s.
     */
    private Observable<Integer> subLoadingObservable = Observable
        .create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<Integer> emitter) throws Exception {
                subLoadingSubscriber = emitter;
            }
        })
        .throttleWithTimeout(10L, TimeUnit.SECONDS);

    public VodSubItemViewModel(@androidx.annotation.NonNull VodPlayViewModel viewModel) {
        super(viewModel);
        subtitleApi = new SubtitleApiImpl();
    }

    public void setVodSubListener(VodSubListener vodSubListener) {
        this.vodSubListener = vodSubListener;
    }

    /**
     * Both listener fields are assigned before the worker task starts, so the builder inside it
     * reads them as non-null.
     */
    public void initSubtitle() {
        this.subtitlesSubTextListener = new SubtitlesSubTextListener();
        this.subtitleShiftCallback = getSubtitleShiftCallback();

        // Binding and the first load run off the calling thread; an InterruptedException from that
        // work is only logged, which leaves the key unbound.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    SubtitlesManager.getInstance().bindSubText(mSubKey, new SubtitlesManager.Builder()
                            .with(ContextProvider.getContext())
                            .setSubParam(getSubtitlesParam())
                            .setSubTextListener(subtitlesSubTextListener)
                            .setLoadSubListener(new LoadSubListener())
                            .setSubCallback(new SubOnSubCallback())
                            .create());

                    // The first load runs only after bindSubText, because the manager looks up the
                    // binding by mSubKey.
                    loadSubtitles();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "init subtitles failed!!!");
                }
            }
        });

        // Subscribing here runs the create callback synchronously, which stores the emitter in
        // subLoadingSubscriber; each debounced value then triggers another loadSubtitles.
        disposable = subLoadingObservable.subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                loadSubtitles();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.e(TAG, "load subtitles exception");
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Picks the lookup identity for subtitles. A cached download uses its own ttid, season and
     * episode; otherwise the detail meta gives the id and the currently playing meta gives season
     * and episode. Numbers become strings by concatenation, so season 2 episode 5 becomes "2" and
     * "5".
     */
    private SubtitlesParam getSubtitlesParam(){
        DownloadInfo downloadInfo = mViewModel.mDownloadInfo;

        // The download branch needs both the cached flag and non-null download info; if either is
        // missing, the metadata branch is tried instead.
        if (mViewModel.isCachedFilm && downloadInfo!=null){
            SubtitlesParam subtitlesParam = new SubtitlesParam();
            subtitlesParam.setSeason(downloadInfo.getSeason()+"");
            subtitlesParam.setEpisode(downloadInfo.getEpisode()+"");
            subtitlesParam.setMetaId(downloadInfo.getTtid());
            subtitlesParam.setRegion(PlayServer.getInstance().getDetectedCountryCode());
            subtitlesParam.setTtid(downloadInfo.getTtid());

            return subtitlesParam;
        }

        VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
        VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();

        if (detailMeta != null && currentVideMeta != null) {
            SubtitlesParam subtitlesParam = new SubtitlesParam();
            subtitlesParam.setSeason(currentVideMeta.getSeason()+"");
            subtitlesParam.setEpisode(currentVideMeta.getEpisode()+"");
            subtitlesParam.setMetaId(detailMeta.getOriginalId());
            subtitlesParam.setRegion(PlayServer.getInstance().getDetectedCountryCode());
            subtitlesParam.setTtid(detailMeta.getOriginalId());

            return subtitlesParam;
        } else {
            Logger.e(TAG, "detail meta or current video meta not exist.");
            return new SubtitlesParam();
        }
    }

    public void loadSubtitles() {
        SubtitlesManager.getInstance().loadSubtitles(mSubKey);
    }

    public void startSubtitleService() {
        SubtitlesManager.getInstance().startSubService(mSubKey);
    }

    public boolean statSwitch() {
        return SubtitlesManager.getInstance().statSwitch(mSubKey);
    }

    public void updateSubStat() {
        SubtitlesManager.getInstance().updateSubStartTime(mSubKey);
    }

    public void switchResource() {
        SubtitlesManager.getInstance().switchResource(mSubKey);
    }

    public long getSubKey() {
        return mSubKey;
    }

    public PlaySubtitlesInfo getCurrentSubtitle() {
        return SubtitlesManager.getInstance().getCurrentSubtitle(mSubKey);
    }

    /**
     * Returns null when no subtitle is current; otherwise builds the URL from the current subtitle
     * id through the API server.
     */
    public String getSubtitlesUrl() {
        PlaySubtitlesInfo currentSubInfo = getCurrentSubtitle();

        if (currentSubInfo != null) {
            String subId = currentSubInfo.getId();
            return SubApiServer.getInstance().getSubtitlesUrl(subId);
        }

        return null;
    }

    public SubtitleStates getSubtitltStatus() {
        return SubtitlesManager.getInstance().getSubtitltStatus(mSubKey);
    }

    public int getTimeOffset() {
        return SubtitlesManager.getInstance().getTimeOffset(mSubKey);
    }

    /**
     * Requests a reload only when the key is bound and the status is INITIAL or ERROR, so
     * subtitles that are loaded or loading are left alone. The request goes through the 10 second
     * debounce, so repeated calls collapse into one load. initSubtitle must have run first so that
     * the emitter exists.
     */
    public void tryReloadSubtitles() {
        if (SubtitlesManager.getInstance().getSub(mSubKey) != null &&
                (SubtitleStates.INITIAL.equals(SubtitlesManager.getInstance().getSubtitltStatus(mSubKey))
                        || SubtitleStates.ERROR.equals(SubtitlesManager.getInstance().getSubtitltStatus(mSubKey)))) {
            subLoadingSubscriber.onNext(1);
        }
    }

    /**
     * Wraps the manager's time-offset upload as a function of subtitle id and offset in
     * milliseconds, adding the user id as a string and the device id from the config tool.
     */
    private Function<Pair<String, Integer>, Observable<Boolean>> getSubtitleShiftCallback() {
        return pair -> {
            return SubtitlesManager.afferentTimeOffset(pair.first,
                PlayServer.getInstance().getUserId() + "",
                ConfigToolUtils.getDid(), pair.second);
        };
    }

    /**
     * Sends the offset for the current subtitle on an io thread and reports the result by toast on
     * the main thread. If no subtitle is current, only an error is logged. Function.apply is
     * declared to throw, so the whole call sits in a try block that prints any exception.
     */
    public void saveSubtitleTimeOffset(int offsetTimeMs) {
        if (subtitleShiftCallback == null) {
            ToastUtils.showToast(ContextProvider.getContext(), "Coming soon!");
            return;
        }

        try {
            PlaySubtitlesInfo playSubtitlesInfo = getCurrentSubtitle();

            if (playSubtitlesInfo != null) {
                subtitleShiftCallback.apply(new Pair<>(playSubtitlesInfo.getId(), offsetTimeMs))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean isOK) throws Exception {
                                // A false result counts as a failure and gets the same toast as an
                                // error.
                                if (isOK) {
                                    ToastUtils.showToast(ContextProvider.getContext(), "Subtitle shift bufOffset saved");
                                } else {
                                    Logger.e(TAG, "save subtitle failed [false]");
                                    ToastUtils.showToast(ContextProvider.getContext(), "Commit subtitle shift bufOffset failed");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                Logger.e(TAG, "save subtitle failed");
                                ToastUtils.showToast(ContextProvider.getContext(), "Commit subtitle shift bufOffset failed");
                            }
                        });
            } else {
                Logger.e(TAG, "current subtitle not exist");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the dialog's font size index to an analytics label: 0 gives small, 1 middle and 2
     * large, and any other value gives an empty string.
     */
    private String getSubFontSizeName(int size) {
        String subFontSizeName = "";

        switch (size) {
            case 0:
                subFontSizeName = "small";
                break;
            case 1:
                subFontSizeName = "middle";
                break;
            case 2:
                subFontSizeName = "large";
                break;
            default:
                break;
        }

        return subFontSizeName;
    }

    /**
     * Same mapping for the colour index: 0 gives yellow, 1 white and 2 gray, and any other value
     * gives an empty string.
     */
    private String getSubFontColorName(int color) {
        String subFontColorName = "";

        switch (color) {
            case 0:
                subFontColorName = "yellow";
                break;
            case 1:
                subFontColorName = "white";
                break;
            case 2:
                subFontColorName = "gray";
                break;
            default:
                break;
        }

        return subFontColorName;
    }

    /**
     * Copies the current subtitle list, selected index, status and language from the manager into
     * the dialog arguments. It then attaches a listener whose callbacks each apply one setting to
     * the manager under mSubKey and record a tracking event.
     */
    public void showSubtitlesDialog(FragmentManager fragmentManager) {
        ArrayList<PlaySubtitlesInfo> playSubtitlesInfos = SubtitlesManager.getInstance().getSubtitlesInfoList(mSubKey);
        int selectedIndex = SubtitlesManager.getInstance().getSubtitlesIndex(mSubKey);
        PlaySubtitlesStatusInfo playSubtitlesStatusInfo = SubtitlesManager.getInstance().getPlaySubtitlesStatusInfo(mSubKey);
        PlaySubtitlesInfo currentSubInfo = SubtitlesManager.getInstance().getCurrentSubtitle(mSubKey);
        // The default language is the current subtitle's language, falling back to the saved
        // setting when no subtitle is current.
        String defaultLang = currentSubInfo != null ? currentSubInfo.getLanguage() : SubtitleSettingsManager.getInstance().getSubtitleLangString(true);
        Bundle subBundle = new Bundle();
        subBundle.putSerializable("key_subtitles_infos", playSubtitlesInfos);
        subBundle.putInt("key_subtitles_index", selectedIndex);
        subBundle.putString("key_subtitles_default_lang", defaultLang);
        subBundle.putSerializable("key_subtitles_status_info", playSubtitlesStatusInfo);
        SubDialogFragment subDialogFragment = SubDialogFragment.show(fragmentManager, subBundle);
        subDialogFragment.setOnSubChangeListener(new SubDialogFragment.OnSubChangeListener() {
            @Override
            public void onSubSwitchChanged(boolean isOpen) {
                SubtitlesManager.getInstance().setSubSwitch(mSubKey, isOpen);
                VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();

                TrackingManager.track_0504(detailMeta, currentVideMeta, CONTROL_TYPE_SUBTITLES, "subSwitch", isOpen ? "on" : "off");

                // Turning subtitles off also hides the overlay; turning them on hides nothing.
                if (!isOpen && vodSubListener != null) {
                    vodSubListener.hideSubtitleView();
                }
            }

            @Override
            public void onLanguageChanged(SubLangDo subLangDo, int position, Observer<ArrayList<PlaySubtitlesInfo>> subscriber) {
                String selectedSubLang = subLangDo.getCode();

                // The overlay is hidden before the language switch; the subscriber passed in is
                // handed to the manager along with the new code.
                if (vodSubListener != null) {
                    vodSubListener.hideSubtitleView();
                }

                // The selected code is passed as both language arguments.
                SubtitlesManager.getInstance().setSubLanguage(mSubKey, selectedSubLang, selectedSubLang, subscriber);
                VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();

                TrackingManager.track_0504(detailMeta, currentVideMeta, CONTROL_TYPE_SUBTITLES, "subLanguage", selectedSubLang);
            }

            @Override
            public void onSubItemSelected(PlaySubtitlesInfo playSubtitlesInfo, int position) {
                if (vodSubListener != null) {
                    vodSubListener.hideSubtitleView();
                }

                SubtitlesManager.getInstance().setSubItemSelected(mSubKey, playSubtitlesInfo, position);
                VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();

                // Tracking of the file name is skipped when the dialog passes null, but the
                // manager still receives the selection.
                if (playSubtitlesInfo != null) {
                    TrackingManager.track_0504(detailMeta, currentVideMeta, CONTROL_TYPE_SUBTITLES, "subName",
                            playSubtitlesInfo.getFilename());
                }
            }

            @Override
            public void onTimeChanged(double time) {
                SubtitlesManager.getInstance().setSubTime(mSubKey, time);
                VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();

                TrackingManager.track_0504(detailMeta, currentVideMeta, CONTROL_TYPE_SUBTITLES, "subTime",
                        String.valueOf(time));
            }

            @Override
            public void onFontSizeChanged(int font) {
                // The view is updated at once through the listener, and the manager also stores
                // the new size.
                if (vodSubListener != null) {
                    vodSubListener.onSubTextSize(font);
                }
                SubtitlesManager.getInstance().setSubFontSize(mSubKey, font);
                VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();

                TrackingManager.track_0504(detailMeta, currentVideMeta, CONTROL_TYPE_SUBTITLES, "fontSize",
                        getSubFontSizeName(font));
            }

            @Override
            public void onFontColorChanged(int color) {
                // The same colour index drives both the text colour and the background colour in
                // the view.
                if (vodSubListener != null) {
                    vodSubListener.onSubTextColor(color);
                }
                if (vodSubListener != null) {
                    vodSubListener.onSubTextBackgroundColor(color);
                }
                SubtitlesManager.getInstance().setSubFontColor(mSubKey, color);
                VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();

                TrackingManager.track_0504(detailMeta, currentVideMeta, CONTROL_TYPE_SUBTITLES, "fontColor",
                        getSubFontColorName(color));
            }
        });

        // Records that the subtitles dialog was shown, after its listener is attached.
        VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
        VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();
        TrackingManager.track_0506(detailMeta, currentVideMeta, CONTROL_TYPE_SUBTITLES);
    }

    /**
     * Reports the playing file to the subtitle service. Nothing is sent when either meta is
     * missing or the duration is zero or negative. Without a play source, the file size is -1 and
     * the name, quality and hash fields are empty strings; otherwise the resource id fills the md5
     * field. The upload runs on an io thread with no observeOn, so both result callbacks also run
     * off the main thread.
     */
    public void uploadVideoInfo(VideoMeta meta, VideoMeta currentVideMeta, CloudPlaySource cloudDo, long videoDuration,
                                       String audioLag) {

        if (meta == null || currentVideMeta == null || videoDuration <= 0) {
            return;
        }

        String ttid = meta.getOriginalId();

        int episode = currentVideMeta.getEpisode();
        int season =  currentVideMeta.getSeason();

        long filesize = -1;
        if (cloudDo != null) {
            filesize = cloudDo.getResLength();
        }

        String filename = "";
        if (cloudDo != null) {
            filename = cloudDo.getResName();
        }

        String quality = "";
        if (cloudDo != null) {
            quality = cloudDo.getQuality();
        }

        String md5Code = "";
        if (cloudDo != null) {
            md5Code = cloudDo.getResId();
        }

        String userToken = PlayServer.getInstance().getToken();

        SubtitlesManager.getInstance().uploadVideoInfo(
                        ttid, episode, season, audioLag, filesize, filename, quality, videoDuration, userToken, md5Code)
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<SubtitlesResponse<Boolean>>() {
                    @Override
                    public void accept(SubtitlesResponse<Boolean> subtitlesResponse) throws Exception {
                        // A null response or a false result is ignored; only success is logged.
                        if (subtitlesResponse != null && subtitlesResponse.getResult()) {
                            Logger.i(TAG, "upload video info success");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e(TAG, "upload video info failed!!!");
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * Duration feedback is sent while the key is still bound, and the binding is dropped
     * afterwards. Disposing the reload subscription stops any pending debounced value from
     * reaching loadSubtitles.
     */
    public void clean() {
        SubtitlesManager.getInstance().sendSubtitlesDurationFeedback(mSubKey);
        SubtitlesManager.getInstance().unbindSubText(mSubKey);

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Answers the manager's questions about the player and app. Without a VodSubListener it
     * reports size 0, not playing and position 0.
     */
    private class SubOnSubCallback implements OnSubCallback {

        @Override
        public boolean isAdminMode() {
            return PlayServer.getInstance().isAdminMode();
        }

        /**
         * The metric is recorded against the currently playing meta and the chosen subtitle id.
         */
        @Override
        public void onSubtitleSelected(String ttid, String subId) {
            VideoMeta currentVideoMeta = mViewModel.mCurrentVideMetaLiveData.getValue();

            MFCAppMetricCollector.getInstance().onSubtitleSelected(currentVideoMeta, subId);
        }

        @Override
        public long getSize() {
            if (vodSubListener != null) {
                return vodSubListener.getSize();
            }

            return 0;
        }

        @Override
        public boolean isPlaying() {
            if (vodSubListener != null) {
                return vodSubListener.isPlaying();
            }

            return false;
        }

        @Override
        public int getCurrentPlayPosition() {
            if (vodSubListener != null) {
                return vodSubListener.getCurrentPlayPosition();
            }

            return 0;
        }

        /**
         * Raw ASS data is passed straight to the listener for rendering; without a listener it is
         * dropped.
         */
        @Override
        public void onInitAss(byte[] data) {
            if (vodSubListener != null) {
                vodSubListener.onInitAss(data);
            }
        }

        /**
         * Play times for ASS rendering are forwarded the same way and are dropped when no listener
         * is set.
         */
        @Override
        public void updateAssTimeStamp(long playTime) {
            if (vodSubListener != null) {
                vodSubListener.updateAssTimeStamp(playTime);
            }
        }

        /**
         * The source is read from the parent model on each call, so a later change there is seen
         * here.
         */
        @Override
        public CloudPlaySource getPlaySource() {
            return mViewModel.mCloudDo;
        }

        /**
         * Collects the non-empty language codes from app config, in config order. Returns null
         * when the config or its language list is missing or empty; if every code is empty, the
         * result is an empty list rather than null.
         */
        @Override
        public List<String> getConfigSubLangList() {
            SubLangConfig subLangConfig = AppConfigManager.getInstance().getSubLangConfig();

            if (subLangConfig != null && subLangConfig.getLanguages() != null && subLangConfig.getLanguages().size() > 0) {
                List<String> configSubLangs = new ArrayList<>();

                for (SubLangDo subLangDo : subLangConfig.getLanguages()) {
                    if (!TextUtils.isEmpty(subLangDo.getCode())) {
                        configSubLangs.add(subLangDo.getCode());
                    }
                }

                return configSubLangs;
            }

            return null;
        }
    }

    /**
     * Forwards load outcomes tagged with mSubKey, so the receiver can tell which binding reported.
     */
    private class LoadSubListener implements OnLoadSubListener {

        @Override
        public void onLoadSubSucess() {
            if (vodSubListener != null) {
                vodSubListener.onLoadSubSucess(mSubKey);
            }
        }

        @Override
        public void onLoadSubFail() {
            if (vodSubListener != null) {
                vodSubListener.onLoadSubFail(mSubKey);
            }
        }
    }

    /**
     * Forwards rendered subtitle text and style changes from the manager to the view listener,
     * doing nothing when no listener is set.
     */
    public class SubtitlesSubTextListener implements OnSubTextListener {
        public void onSubText(Spanned spannedText) {
            Logger.d(TAG, "onTimedText spannedText:" + spannedText);
            // The closed state is read for each piece of text and passed along with it, so the
            // listener decides whether to show it.
            boolean isSubtitlesClosed = SubtitlesManager.getInstance().isSubtitlesClosed(mSubKey);
            Logger.d(TAG, "onTimedText isSubtitlesClosed: %s, spannedText: %s", isSubtitlesClosed,
                    spannedText);

            if (vodSubListener != null) {
                vodSubListener.onSubText(isSubtitlesClosed, spannedText);
            }
        }

        /**
         * Statistic text goes to the listener without a closed-state check.
         */
        public void onSubTextStat(SpannableString spannedText) {
            if (vodSubListener != null) {
                vodSubListener.onSubTextStat(spannedText);
            }
        }

        @Override
        public void onSubTextSize(int size) {
            if (vodSubListener != null) {
                vodSubListener.onSubTextSize(size);
            }
        }

        @Override
        public void onSubTextColor(int color) {
            if (vodSubListener != null) {
                vodSubListener.onSubTextColor(color);
            }
        }

        @Override
        public void onSubTextBackgroundColor(int color) {
            if (vodSubListener != null) {
                vodSubListener.onSubTextBackgroundColor(color);
            }
        }
    }

}
