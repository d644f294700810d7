/*
 * Holds app configuration as a process-wide singleton behind IAppConfigService, with bundled asset
 * files as fallbacks. Construction loads subtitle languages from assets. The start method then
 * clears the inherited handler and posts four runnables, each firing a request through
 * AppConfigService. Two run once per start: feedback options, stored as JSON in configStringMap,
 * and subtitle languages. The other two, player pickers and play mode, reschedule themselves every
 * day. Results land in fields that the getters read without locking, and no fetch replaces a
 * stored value with an empty or null result.
 */
package com.cv.media.c.config.appconfig;

import android.content.Context;
import android.text.TextUtils;

import com.cv.media.c.config.constant.Platform;
import com.cv.media.c.config.http.ResponseDataSingle;
import com.cv.media.c.config.model.PlayerPicker;
import com.cv.media.c.config.model.SubLangConfig;
import com.cv.media.c.config.model.SubLangDo;
import com.cv.media.c.config.utils.CommonUtil;
import com.cv.media.c.config.utils.JsonUtils;
import com.cv.media.c.config.utils.PlayModeConfigUtil;
import com.cv.media.c.config.utils.RxObserver;
import com.cv.media.c.server.model.MediaPlayType;
import com.cv.media.c.subtitle.SubtitleSettingsManager;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.common_utils.utils.GsonUtil;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class AppConfigManager extends BaseManager implements IAppConfigService {
    private final static String TAG = AppConfigManager.class.getSimpleName();
    private final static String LOCAL_CONFIG = "config" + File.separator;

    /**
     * Declared volatile so the unsynchronized first check in getInstance sees a fully constructed
     * instance, whether init or getInstance published it.
     */
    private static volatile AppConfigManager ourInstance = null;
    private Platform platform;

    public final static String KEY_PLAY_FEEDBACK_OPTION = "key_play_feedback_option";
    public final static String KEY_FOLLOW_US_OPTION = "key_follow_us_option";
    public final static String KEY_SHARE_CODE_HELP_OPTION = "key_share_code_help_option";
    /**
     * Written from the feedback subscriber on an RxJava io thread and read by the getters on
     * callers' threads; this concurrent map rejects null keys and values.
     */
    private ConcurrentHashMap<String, String> configStringMap;

    private AppConfigManager(Context context) {
        super(context);
        if (null == configStringMap) {
            configStringMap = new ConcurrentHashMap<>();
        }

        // Runs before any server fetch, so getSubLangConfig and the subtitle settings have a
        // language list from the bundled asset as soon as the instance exists.
        initSubLangConfigFromAssets();
    }

    /**
     * Locks the same class monitor as getInstance, so only the first of the two creates the
     * instance and later init calls ignore their context.
     */
    public static synchronized void init(Context context) {
        if (null == ourInstance) {
            ourInstance = new AppConfigManager(context);
        }
    }

    @SuppressWarnings("unused")
    public static AppConfigManager getInstance() {
        // Falls back to the application context from ContextProvider when init was never called.
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating two instances.
        if (null == ourInstance) {
            synchronized (AppConfigManager.class) {
                if (ourInstance == null) {
                    ourInstance = new AppConfigManager(ContextProvider.getApplication());
                }
            }
        }
        return ourInstance;
    }

    @SuppressWarnings("unused")
    public void startWakaMobile() {
        // Sets the value getPlatform returns; it stays null until this method runs.
        platform = Platform.MFC_MOBILE;

        // Clearing every pending callback first means a repeat call cancels the daily reschedules
        // of the two self-posting runnables before posting all four again, so no runnable ends up
        // queued twice.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.post(rxFeedbackOption);
        mHandler.post(rxConfigSubLang);
        mHandler.post(mPlayerPickerAction);
        mHandler.post(mPlayModeConfigAction);
    }

    public Platform getPlatform() {
        return platform;
    }

    private Runnable rxFeedbackOption = new Runnable() {
        @Override
        public void run() {
            // subscribeOn and observeOn both use the io scheduler, so the serialization, the asset
            // fallback and the map write in _onNext run off the main thread.
            AppConfigService.getInstance().getFeedbackOptions()
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .flatMap(new Function<Response<Object>, ObservableSource<String>>() {
                        @Override
                        public ObservableSource<String> apply(Response<Object> response) throws Exception {
                            String json = "";
                            try {
                                // Serializes the already-parsed response body back into a JSON
                                // string. A failure here is rethrown so the onErrorResumeNext
                                // below handles it like a request error.
                                json = GsonUtil.getGson().toJson(response.body());
                                return Observable.just(json);
                            } catch (Exception e) {
                                Logger.e(TAG, "feedback config parse error");
                                throw new RuntimeException(e.getMessage());
                            }
                        }
                    })
                    .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends String>>() {
                        @Override
                        public ObservableSource<? extends String> apply(Throwable throwable) throws Exception {
                            try {
                                // Any upstream error, whether from the request or from
                                // serialization, is replaced by the bundled issues/issues.json so
                                // the feedback options still get a value.
                                String json = CommonUtil.getJsonFromAssets("issues/issues.json",
                                        ContextProvider.getApplication());
                                return Observable.just(json);
                            } catch (Exception e) {
                                //最终不会执行onNext(),而是执行_onError()。
                                throw new RuntimeException(e.getMessage());
                            }
                        }
                    })
                    .subscribe(new RxObserver<String>() {
                        @Override
                        protected void _onNext(String s) {
                            // An empty string leaves any earlier value in place, so getFeedbackMsg
                            // keeps returning it.
                            if (!TextUtils.isEmpty(s)) {
                                configStringMap.put(KEY_PLAY_FEEDBACK_OPTION, s);
                            }
                        }

                        @Override
                        protected void _onError(Throwable e) {
                            Logger.e(TAG, "_onError = " + e.getMessage());
                        }
                    });
        }
    };

    /**
     * Set from the bundled asset whenever that asset has text, even if it lists no languages. It
     * is later replaced only by a server config with at least one language.
     */
    private SubLangConfig subLangConfig;

    /**
     * 先是配置初始字幕
     * 后面，再从服务器拉取
     */
    private void initSubLangConfigFromAssets() {
        String subLangsJson = CommonUtil.getJsonFromAssets("sublangs/sub_langs.json",
                ContextProvider.getApplication());
        if (!TextUtils.isEmpty(subLangsJson)) {
            subLangConfig = GsonUtil.getGson().fromJson(subLangsJson, SubLangConfig.class);
            //配置文件里的搜索字幕列表
            if (null != subLangConfig
                    && subLangConfig.getLanguages() != null
                    && subLangConfig.getLanguages().size() > 0) {
                List<SubLangDo> subLangDos = subLangConfig.getLanguages();
                List<String> configSubLangList = new ArrayList<>();
                // Entries with an empty code are dropped: languages with codes "en", "" and "fr"
                // give the list [en, fr] for the subtitle settings.
                for (SubLangDo subLangDo : subLangDos) {
                    if (!TextUtils.isEmpty(subLangDo.getCode()))
                        configSubLangList.add(subLangDo.getCode());
                }
                SubtitleSettingsManager.getInstance().setConfigSubLangList(configSubLangList);
            }
        }
    }

    private Runnable rxConfigSubLang = new Runnable() {
        @Override
        public void run() {
            AppConfigService.getInstance().getSubLangConfig()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<ResponseDataSingle<SubLangConfig>>() {
                        @Override
                        public void accept(ResponseDataSingle<SubLangConfig> responseDataSingle) throws Exception {
                            // A failed or null response, or an error routed to the consumer below,
                            // leaves the asset-based config and subtitle list untouched.
                            if (null != responseDataSingle && responseDataSingle.isSuccess()) {
                                SubLangConfig config = responseDataSingle.getResult();
                                if (config != null
                                        && config.getLanguages() != null
                                        && config.getLanguages().size() > 0) {
                                    // 避免语言列表为空时，下面的SubLang列表被赋值为null
                                    subLangConfig = config;
                                    List<SubLangDo> subLangDos = config.getLanguages();
                                    List<String> configSubLangList = new ArrayList<>();
                                    for (SubLangDo subLangDo : subLangDos) {
                                        if (!TextUtils.isEmpty(subLangDo.getCode()))
                                            configSubLangList.add(subLangDo.getCode());
                                    }
                                    SubtitleSettingsManager.getInstance().setConfigSubLangList(configSubLangList);
                                } else {
                                    // 配置下发语言列表为空
                                    Logger.w(TAG, "get sub lang config not exit.");
                                }

                                Logger.i(TAG, "get sub lang config success.");
                            } else {
                                Logger.e(TAG, "get sub lang config failed.");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.e(TAG, "get sub lang config exception.");
                            throwable.printStackTrace();
                        }
                    });
        }
    };

    /**
     * One day in milliseconds, 86,400,000, used as the delay between player picker refreshes.
     */
    private long mPlayerPickerInterval = TimeUnit.DAYS.toMillis(1);
    /**
     * Null until the first fetch returns a non-empty list; after that it is only replaced by
     * another non-empty list.
     */
    private List<PlayerPicker> playerPickerList;

    private Runnable mPlayerPickerAction = new Runnable() {
        @Override
        public void run() {
            AppConfigService.getInstance().getPlayerPicker()
                    .map(new Function<ResponseBody, String>() {
                        @Override
                        public String apply(@io.reactivex.annotations.NonNull ResponseBody responseBody) throws Exception {
                            try {
                                // A body that cannot be read becomes an empty string, which the
                                // consumer reports as missing config rather than as an error.
                                return responseBody.string();
                            } catch (Exception e) {
                                return "";
                            }
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(final String playerTypeJsonStr) throws Exception {
                            if (!TextUtils.isEmpty(playerTypeJsonStr)) {
                                List<PlayerPicker> list = (List<PlayerPicker>) JsonUtils.parseJsonToList(
                                        playerTypeJsonStr, new TypeToken<List<PlayerPicker>>() {
                                        }.getType());

                                // An empty or null parse result keeps the previous list, so a bad
                                // config never clears one that was already set.
                                if (null != list && list.size() > 0) {
                                    playerPickerList = list;
                                    Logger.i(TAG, "player type config set success.");
                                } else {
                                    Logger.e(TAG, "parse player type config string error.");
                                }
                            } else {
                                Logger.e(TAG, "player type config json not exist.");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.e(TAG, "Failed to request player type configuration.");
                            throwable.printStackTrace();
                        }
                    });

            // Rescheduled right after subscribing, whatever the request's outcome, so the fetch
            // repeats daily until the handler's callbacks are cleared.
            mHandler.postDelayed(mPlayerPickerAction, mPlayerPickerInterval);
        }
    };

    /**
     * Defaults to MPQ until a fetched config parses to a non-null type. A value from setPlayType
     * is kept only until the next successful daily fetch overwrites it.
     */
    private MediaPlayType playType = MediaPlayType.MPQ;
    private long mPlayModeConfigInterval = TimeUnit.DAYS.toMillis(1);

    private Runnable mPlayModeConfigAction = new Runnable() {
        @Override
        public void run() {
            AppConfigService.getInstance().getPlayModeConfig()
                    .map(new Function<ResponseBody, String>() {
                        @Override
                        public String apply(@io.reactivex.annotations.NonNull ResponseBody responseBody) throws Exception {
                            try {
                                return responseBody.string();
                            } catch (Exception e) {
                                return "";
                            }
                        }
                    })
                    .subscribe(new Consumer<String>() {
                        @Override
                        public void accept(final String pmConfigPlayModeStr) throws Exception {
                            if (!TextUtils.isEmpty(pmConfigPlayModeStr)) {
                                // PlayModeConfigUtil derives the type from the raw string; a null
                                // result keeps the current playType.
                                MediaPlayType mediaPlayType = PlayModeConfigUtil.parsePlayModeConfig(pmConfigPlayModeStr);

                                if (null != mediaPlayType) {
                                    playType = mediaPlayType;
                                    Logger.i(TAG, "play mode config set success.");
                                } else {
                                    Logger.e(TAG, "parse play mode config error.");
                                }
                            } else {
                                Logger.e(TAG, "play mode config json not exist.");
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            Logger.e(TAG, "Failed to request play mode configuration.");
                            Logger.e(TAG, throwable.getMessage());
                        }
                    });

            // Uses the same daily self-rescheduling as the player picker runnable, with its own
            // interval field.
            mHandler.postDelayed(mPlayModeConfigAction, mPlayModeConfigInterval);
        }
    };

    /**
     * 通过key查询对应的值
     *
     * @param key （KEY_PLAY_FEEDBACK_OPTION,KEY_FOLLOW_US_OPTION)
     */
    public String getConfigStringByKey(String key) {
        // TextUtils.isEmpty also catches a null key, which ConcurrentHashMap.get would reject with
        // a NullPointerException. An unknown key also yields null.
        if (null == configStringMap || 0 == configStringMap.size()
                || TextUtils.isEmpty(key)) {
            return null;
        }

        return configStringMap.get(key);
    }

    @Override
    public String getConfigString(String key) {
        return getConfigStringByKey(key);
    }

    @Override
    public String getFeedbackMsg() {
        return getConfigStringByKey(KEY_PLAY_FEEDBACK_OPTION);
    }

    @Override
    public String getFollowUsMsg() {
        return getConfigStringByKey(KEY_FOLLOW_US_OPTION);
    }

    @Override
    public String getShareCodeHelpMsg() {
        return getConfigStringByKey(KEY_SHARE_CODE_HELP_OPTION);
    }

    /**
     * May return null before any config has been loaded; callers get the field itself, the same
     * object the manager holds.
     */
    @Override
    public SubLangConfig getSubLangConfig() {
        return subLangConfig;
    }

    @Override
    public List<PlayerPicker> getPlayerPickerList() {
        return playerPickerList;
    }

    @Override
    public MediaPlayType getPlayType() {
        return playType;
    }

    @Override
    public void setPlayType(MediaPlayType playType) {
        this.playType = playType;
    }

    @Override
    public String getMobileBrandingPage() {
        // Reads the stored preference, defaulting to "2" when nothing is stored under
        // mobile_branding_page.
        return CommonPreference.getInstance().getString("mobile_branding_page", "2");
    }

    private String mobileBrandingPage = "2";

    public boolean needMobileBrandingPage(){
        // True only for an exact "1"; the default "2" or any other stored value gives false.
        if (getMobileBrandingPage().equals("1")) return true;
        return false;
    }
}
