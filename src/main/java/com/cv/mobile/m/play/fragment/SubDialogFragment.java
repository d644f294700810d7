/*
 * Runs a subtitle settings dialog for the player: it turns subtitles on or off, picks font size,
 * font colour, subtitle language and a subtitle track. onCreate reads the track list, selected
 * index, status object and default language code from the arguments. onStart sizes the window by
 * orientation, and onCreateView builds views, fills them and then wires events, in that order.
 * Each user action updates the shared fields currentSubtitle and playSubtitlesStatusInfo, then
 * reports to OnSubChangeListener. A language pick asks the listener to load tracks and refills the
 * list through an Observer callback.
 */
package com.cv.mobile.m.play.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.media.aar.R;
import com.cv.media.c.common.FocusEventType;
import com.cv.media.c.common.listener.OnFocusEventTypeListener;
import com.cv.media.c.common.server.Action;
import com.cv.media.c.config.appconfig.AppConfigManager;
import com.cv.media.c.config.model.SubLangDo;
import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;
import com.cv.media.c.subtitle.model.PlaySubtitlesStatusInfo;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.mobile.c.ui.textview.FontTextView;
import com.cv.mobile.m.play.subtitle.adapter.SubInfoListAdapter;
import com.cv.mobile.m.play.subtitle.adapter.SubLangAdapter;
import com.cv.mobile.m.play.subtitle.view.SlideSwitch;
import com.cv.mobile.m.play.subtitle.view.SubFocuseCircleView;
import com.cv.mobile.m.play.utils.DensityUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SubDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Serves both as the fragment tag in show() and as the log tag.
     */
    public static final String TAG = SubDialogFragment.class.getSimpleName();

    public static final String KEY_SUBTITLES_INFOS = "key_subtitles_infos";
    public static final String KEY_SUBTITLES_INDEX = "key_subtitles_index";
    public static final String KEY_SUBTITLES_STATUS_INFO = "key_subtitles_status_info";
    /**
     * Holds a language code that getDefaultLanguageIndex compares case-insensitively with the
     * configured language codes.
     */
    public static final String KEY_SUBTITLES_DEFAILT_LANG = "key_subtitles_default_lang";

    private View mRootView;

    private SlideSwitch mSwitchButton;
    private FontTextView mFontSizeSmall, mFontSizeMiddle, mFontSizeLarge;
    private SubFocuseCircleView mFontColor1, mFontColor2, mFontColor3;
    private RecyclerView mLanguageRecyclerview;
    private ListView mSubtitleListView;

    private SubLangAdapter mSubLangAdapter;
    private SubInfoListAdapter mSubInfoListAdapter;

    private List<PlaySubtitlesInfo> subtitlesInfos;
    private int subtitlesIndex;

    /**
     * Keeps the last result of getSelectPosByLanguage, starting at 0, so an unknown or empty
     * language returns whatever was computed before.
     */
    private int languageSelectPos = 0;

    private ProgressBar mProgressBar;
    private String defaultLanguage;
    /**
     * Stays -1 when the arguments carry no "duration" entry.
     */
    private long duration = -1;

    /**
     * The subtitle the dialog treats as active: taken from the arguments, replaced by list clicks,
     * and checked by isAss before size or colour changes.
     */
    private PlaySubtitlesInfo currentSubtitle;
    private PlaySubtitlesStatusInfo playSubtitlesStatusInfo;

    private OnSubChangeListener onSubChangeListener;
    private OnFocusEventTypeListener onFocusEventTypeListener;

    /**
     * Removes any fragment already registered under TAG in the same transaction that adds the new
     * one, so reopening replaces the earlier dialog instead of stacking a second.
     * DialogFragment.show commits the transaction, and listeners can still be set on the returned
     * fragment afterwards because they are read only when events fire.
     */
    public static SubDialogFragment show(FragmentManager fm, Bundle bundle) {
        Fragment pre = fm.findFragmentByTag(TAG);
        FragmentTransaction ft = fm.beginTransaction();
        if (pre != null) {
            ft.remove(pre);
        }

        SubDialogFragment fragment = new SubDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(ft, TAG);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置无标题样式
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Any exception here, such as a bad cast, a null list or an index past the end, is
            // swallowed. Fields assigned before the failing step keep their values; for example, a
            // null list leaves currentSubtitle null while the index and language are still set.
            // getInt yields 0 when the index key is absent.
            try {
                subtitlesInfos = (List<PlaySubtitlesInfo>) arguments.getSerializable(KEY_SUBTITLES_INFOS);
                subtitlesIndex = arguments.getInt(KEY_SUBTITLES_INDEX);
                defaultLanguage = arguments.getString(KEY_SUBTITLES_DEFAILT_LANG);
                playSubtitlesStatusInfo = (PlaySubtitlesStatusInfo) arguments.getSerializable(KEY_SUBTITLES_STATUS_INFO);
                duration = arguments.getLong("duration", -1);

                currentSubtitle = subtitlesInfos.get(subtitlesIndex);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // In landscape the dialog fills the height and docks right with a width of half of
        // DensityUtil.screenhightPx plus 50 px: 1080 gives 590. In portrait it fills the width and
        // docks at the bottom with a height of 9/16 of that value, using integer division: 1920
        // gives 1080. -1 is MATCH_PARENT.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (isLandscape()) {
            lp.height = -1;
            lp.width = DensityUtil.screenhightPx / 2 + 50;
            lp.gravity = Gravity.RIGHT;
            lp.windowAnimations = R.style.m_play_style_RightInAndOutStyle;
        } else {
            lp.width = -1;
            lp.height = DensityUtil.screenhightPx * 9 / 16;
            lp.gravity = Gravity.BOTTOM;
            lp.windowAnimations = R.style.m_play_style_BottomInAndOutStyle;
        }
        //清除掉距离的样式
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);//背景设置为透明
    }

    /**
     * Reports true only for ORIENTATION_LANDSCAPE; portrait and any other value give the
     * bottom-docked layout in onStart.
     */
    private boolean isLandscape() {
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        Logger.i(TAG, "isLandscape ori: %s", ori);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because initData and initEvent dereference the view fields it
        // sets. initEvent also relies on getDialog() already existing at this point.
        mRootView = inflater.inflate(R.layout.m_play_layout_sub_shift_new, container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
        initData();
        initEvent();
        return mRootView;
    }


    private void initView() {
        mProgressBar = mRootView.findViewById(R.id.progressBar);
        mSwitchButton = mRootView.findViewById(R.id.subtitle_switch);
        mFontSizeSmall = mRootView.findViewById(R.id.font_size_small);
        mFontSizeMiddle = mRootView.findViewById(R.id.font_size_middle);
        mFontSizeLarge = mRootView.findViewById(R.id.font_size_large);
        mFontColor1 = mRootView.findViewById(R.id.font_color_1);
        mFontColor2 = mRootView.findViewById(R.id.font_color_2);
        mFontColor3 = mRootView.findViewById(R.id.font_color_3);
        mLanguageRecyclerview = mRootView.findViewById(R.id.language_recyclerview);
        mSubtitleListView = mRootView.findViewById(R.id.subtitle_listview);
    }

    /**
     * A missing status object is treated as subtitles on. The switch takes its focus request after
     * initSubInfoListData, which may already have focused the list, so the switch ends up focused.
     * setViewState then reads the state the switch was just given.
     */
    private void initData() {
        initLangData(playSubtitlesStatusInfo != null ? playSubtitlesStatusInfo.isSubtitleOn() : true);
        initSubInfoListData(playSubtitlesStatusInfo != null ? playSubtitlesStatusInfo.isSubtitleOn() : true);
        mSwitchButton.setState(playSubtitlesStatusInfo != null ? playSubtitlesStatusInfo.isSubtitleOn() : true);
        mSwitchButton.requestFocus();
        setTextSizeStatus();
        setTextColorStatus();
        setViewState(mSwitchButton.getState());
    }

    private void initLangData(boolean isSubtitleOn) {
        LinearLayoutManager langLinearLayoutManager = new LinearLayoutManager(getContext());
        //设置横向滚动
        langLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mLanguageRecyclerview.setLayoutManager(langLinearLayoutManager);
        //设置适配器
        mSubLangAdapter = new SubLangAdapter(getContext());
        mLanguageRecyclerview.setAdapter(mSubLangAdapter);

        // Passes null to the adapter when the app config has no subtitle-language section.
        mSubLangAdapter.updateDataList(AppConfigManager.getInstance().getSubLangConfig() != null ? AppConfigManager.getInstance().getSubLangConfig().getLanguages() : null);

        // Receives -1 when no configured code matches the default language.
        mSubLangAdapter.setSelection(getDefaultLanguageIndex());
    }

    /**
     * Scans the configured languages in order and returns the first index whose non-empty code
     * equals defaultLanguage ignoring case. For codes ["en", "PT"] and default "pt", it returns 1.
     * It returns -1 when the config or list is missing or empty, or when defaultLanguage is null,
     * because equalsIgnoreCase(null) is false.
     */
    public int getDefaultLanguageIndex() {
        Logger.i(TAG, "subTitle default : %s", defaultLanguage);
        if (AppConfigManager.getInstance().getSubLangConfig() == null) {
            return -1;
        }
        List<SubLangDo> subLangDos = AppConfigManager.getInstance().getSubLangConfig().getLanguages();
        if (subLangDos == null || subLangDos.size() == 0) {
            return -1;
        }

        for (int i = 0; i < subLangDos.size(); i++) {
            if (TextUtils.isEmpty(subLangDos.get(i).getCode())) {
                continue;
            }
            if (subLangDos.get(i).getCode().equalsIgnoreCase(defaultLanguage)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Creates a fresh adapter and fills it from the fields set in onCreate.
     */
    private void initSubInfoListData(boolean isSubtitleOn) {
        mSubInfoListAdapter = new SubInfoListAdapter(getContext());
        mSubtitleListView.setAdapter(mSubInfoListAdapter);

        updateSubInfoListData(subtitlesInfos, subtitlesIndex);
    }

    /**
     * Public entry that needs onCreateView to have run, since it uses the list view and adapter. A
     * null or empty list is ignored, keeping the previous data. The index is stored even at or
     * past the list size; in that case nothing is selected or focused and the adapter gets a null
     * current item. currentSubtitle itself is not changed here.
     */
    public void updateSubInfoListData(List<PlaySubtitlesInfo> infos, int selectedIndex) {
        if (infos == null || infos.size() == 0) {
            return;
        }

        this.subtitlesInfos = infos;
        this.subtitlesIndex = selectedIndex;
        PlaySubtitlesInfo currentPlayInfo = null;
        if (subtitlesIndex < subtitlesInfos.size()) {
            currentPlayInfo = subtitlesInfos.get(selectedIndex);
            mSubtitleListView.setSelection(selectedIndex);
            mSubtitleListView.requestFocus();
        }

        mSubInfoListAdapter.updateDataList(infos, currentPlayInfo);
    }

    private void initEvent() {
        // Acts only when a listener is set. The progress bar stays visible until the listener's
        // work calls onNext or onError; onComplete leaves it alone. The getContext checks skip the
        // toast once the fragment is detached.
        mSubLangAdapter.setOnItemClickLitener(new SubLangAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, SubLangDo subLangDo, int position) {
                if (onSubChangeListener != null) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    onSubChangeListener.onLanguageChanged(subLangDo, position, new Observer<ArrayList<PlaySubtitlesInfo>>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull ArrayList<PlaySubtitlesInfo> playSubtitlesInfos) {
                            mProgressBar.setVisibility(View.GONE);
                            // An empty result still gets passed on below, so the list is cleared
                            // after the toast.
                            if (playSubtitlesInfos == null || playSubtitlesInfos.size() <= 0) {
                                if (getContext() != null) {
                                    ToastUtils.showToast(getContext(), getString(R.string.m_play_str_pure_play_subtitle_null));
                                }
                            }
                            changeSubtitlesInfos(playSubtitlesInfos);
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            mProgressBar.setVisibility(View.GONE);
                            Logger.e(TAG, "get subtitles list error");
                            if (getContext() != null) {
                                ToastUtils.showToast(getContext(), e.getMessage());
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        });


        // Runs for every back-key event, both press and release, since the action is not checked.
        // Returning false lets the dialog go on with its normal back handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (onFocusEventTypeListener != null) {
                        onFocusEventTypeListener.onFocusEventType(FocusEventType.SUBTITLES_DIALOG_BACK);
                    }

                }
                return false;
            }
        });
        // Updates the colour icons before notifying the listener, so the UI reflects the switch
        // even when no listener is set.
        mSwitchButton.setSlideListener(new SlideSwitch.SlideListener() {
            @Override
            public void open() {
                setViewState(true);

                if (onSubChangeListener != null) {
                    onSubChangeListener.onSubSwitchChanged(true);
                }
            }

            @Override
            public void close() {
                setViewState(false);

                if (onSubChangeListener != null) {
                    onSubChangeListener.onSubSwitchChanged(false);
                }
            }
        });

        // The three colour options store indices 0, 1 and 2, matching the cases in
        // setTextColorStatus. An ASS track is rejected with a toast before any state changes.
        mFontColor1.setAction(new Action<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (isAss(currentSubtitle)) {
                    ToastUtils.showToast(getContext(), getString(R.string.m_play_str_subtitle_not_support_tips));
                    return;
                }
                if (playSubtitlesStatusInfo != null) {
                    playSubtitlesStatusInfo.setDefaultTextColor(0);
                }
                setTextColorStatus();
                if (onSubChangeListener != null) {
                    onSubChangeListener.onFontColorChanged(0);
                }
            }
        });
        mFontColor2.setAction(new Action<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (isAss(currentSubtitle)) {
                    ToastUtils.showToast(getContext(), getString(R.string.m_play_str_subtitle_not_support_tips));
                    return;
                }
                if (playSubtitlesStatusInfo != null) {
                    playSubtitlesStatusInfo.setDefaultTextColor(1);
                }
                setTextColorStatus();
                if (onSubChangeListener != null) {
                    onSubChangeListener.onFontColorChanged(1);
                }
            }
        });
        mFontColor3.setAction(new Action<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (isAss(currentSubtitle)) {
                    ToastUtils.showToast(getContext(), getString(R.string.m_play_str_subtitle_not_support_tips));
                    return;
                }
                if (playSubtitlesStatusInfo != null) {
                    playSubtitlesStatusInfo.setDefaultTextColor(2);
                }
                setTextColorStatus();

                if (onSubChangeListener != null) {
                    onSubChangeListener.onFontColorChanged(2);
                }
            }
        });

        // Without a listener the click is ignored entirely, so currentSubtitle changes only while
        // a listener exists. The adapter highlight and status object are updated before the
        // listener hears of the new track and its position.
        mSubtitleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onSubChangeListener != null) {
                    currentSubtitle = mSubInfoListAdapter.getItem(position);
                    mSubInfoListAdapter.setCurrentSubtitleInfo(currentSubtitle);

                    if (playSubtitlesStatusInfo != null) {
                        playSubtitlesStatusInfo.setSubtitlesInfo(currentSubtitle);
                    }

                    onSubChangeListener.onSubItemSelected(currentSubtitle, position);
                }
            }
        });

        mFontSizeSmall.setOnClickListener(this);
        mFontSizeMiddle.setOnClickListener(this);
        mFontSizeLarge.setOnClickListener(this);
    }

    /**
     * Replaces the list without a null or empty check and keeps currentSubtitle as the highlighted
     * item even if the new list lacks it. subtitlesIndex is left unchanged.
     */
    public void changeSubtitlesInfos(List<PlaySubtitlesInfo> infos) {
        this.subtitlesInfos = infos;
        mSubInfoListAdapter.updateDataList(infos, currentSubtitle);
    }

    /**
     * Needs an attached context, because getContext() is dereferenced directly.
     */
    private int getDimenPx(@DimenRes int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    private int getColor(int id) {
        return getResources().getColor(id);
    }

    /**
     * Maps an index into the subtitle-language value array resource and returns an empty string
     * for any index outside it.
     */
    public String getLanguageByPosition(int index) {
        List<String> languages = Arrays.asList(getResources().getStringArray(R.array.m_play_array_vod_subtitles_lang_val));
        if (index < 0 || index >= languages.size()) {
            return "";
        }
        return languages.get(index);
    }

    /**
     * Case-insensitive suffix test on the file name, so "Movie.ASS" counts. A null subtitle
     * returns false, which leaves size and colour changes allowed when no track is known.
     */
    private boolean isAss(PlaySubtitlesInfo playSubtitlesInfo) {
        if (playSubtitlesInfo == null) {
            return false;
        }
        return StringUtils.endsWithIgnoreCase(playSubtitlesInfo.getFilename(), ".ass");
    }

    /**
     * Selects exactly one of the three size views for values 0 to 2. Any other value, or a null
     * status object, leaves their selected states as they were.
     */
    private void setTextSizeStatus() {
        if (playSubtitlesStatusInfo == null) {
            return;
        }
        switch (playSubtitlesStatusInfo.getDefaultTextSize()) {
            case 0:
                mFontSizeSmall.setSelected(true);
                mFontSizeMiddle.setSelected(false);
                mFontSizeLarge.setSelected(false);
                break;
            case 1:
                mFontSizeSmall.setSelected(false);
                mFontSizeMiddle.setSelected(true);
                mFontSizeLarge.setSelected(false);
                break;
            case 2:
                mFontSizeSmall.setSelected(false);
                mFontSizeMiddle.setSelected(false);
                mFontSizeLarge.setSelected(true);
                break;
        }
    }

    /**
     * Same scheme as setTextSizeStatus, applied to the three colour views and the stored colour
     * index.
     */
    private void setTextColorStatus() {
        if (playSubtitlesStatusInfo == null) {
            return;
        }
        switch (playSubtitlesStatusInfo.getDefaultTextColor()) {
            case 0:
                mFontColor1.setSelected(true);
                mFontColor2.setSelected(false);
                mFontColor3.setSelected(false);
                break;
            case 1:
                mFontColor1.setSelected(false);
                mFontColor2.setSelected(true);
                mFontColor3.setSelected(false);
                break;
            case 2:
                mFontColor1.setSelected(false);
                mFontColor2.setSelected(false);
                mFontColor3.setSelected(true);
                break;
        }
    }

    /**
     * Takes the language from currentSubtitle, or from the status object when no subtitle is set.
     * Only the exact lowercase codes "en", "pt" and "es" map to 0, 1 and 2. Anything else, such as
     * "fr" or "EN", returns the previous position unchanged.
     */
    public int getSelectPosByLanguage() {

        String language = null;
        if (currentSubtitle == null) {
            if (playSubtitlesStatusInfo != null) {
                language = playSubtitlesStatusInfo.getLanguage();
            }
        } else {
            language = currentSubtitle.getLanguage();
        }

        if (TextUtils.isEmpty(language)) {
            return languageSelectPos;
        }

        switch (language) {
            case "en":
                languageSelectPos = 0;
                break;
            case "pt":
                languageSelectPos = 1;
                break;
            case "es":
                languageSelectPos = 2;
                break;
        }

        return languageSelectPos;
    }

    /**
     * Read at event time, so it may be set after show() returns.
     */
    public void setOnSubChangeListener(OnSubChangeListener listener) {
        onSubChangeListener = listener;
    }

    public void setOnFocusEventTypeListener(OnFocusEventTypeListener listener) {
        this.onFocusEventTypeListener = listener;
    }

    /**
     * Swaps each colour option between its normal and turned-off drawable and enables or disables
     * its focus to match the switch.
     */
    private void setViewState(boolean isSubtitleOn) {
        mFontColor1.setImageView(isSubtitleOn ? R.drawable.m_play_ic_icon_a_option1 : R.drawable.m_play_ic_icon_a_turnoff1);
        mFontColor2.setImageView(isSubtitleOn ? R.drawable.m_play_ic_icon_a_option2 : R.drawable.m_play_ic_icon_a_turnoff2);
        mFontColor3.setImageView(isSubtitleOn ? R.drawable.m_play_ic_icon_a_option3 : R.drawable.m_play_ic_icon_a_turnoff3);
        mFontColor1.setViewFoucus(isSubtitleOn);
        mFontColor2.setViewFoucus(isSubtitleOn);
        mFontColor3.setViewFoucus(isSubtitleOn);
    }

    /**
     * Maps the three size views to size indices 0, 1 and 2.
     */
    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.font_size_small) {
            changeTextSize(0);
        } else if (i == R.id.font_size_middle) {
            changeTextSize(1);
        } else if (i == R.id.font_size_large) {
            changeTextSize(2);
        }
    }

    /**
     * Like the colour actions, it refuses ASS tracks. Otherwise it stores the size, marks the
     * status object as changed, refreshes the size highlight and notifies the listener.
     */
    private void changeTextSize(int pos) {
        if (isAss(currentSubtitle)) {
            ToastUtils.showToast(getContext(), getString(R.string.m_play_str_subtitle_not_support_tips));
            return;
        }
        if (playSubtitlesStatusInfo != null) {
            playSubtitlesStatusInfo.setDefaultTextSize(pos);
            playSubtitlesStatusInfo.setChanged(true);
        }
        setTextSizeStatus();

        if (onSubChangeListener != null) {
            onSubChangeListener.onFontSizeChanged(pos);
        }
    }

    /**
     * Callbacks the host implements. onLanguageChanged must eventually call the given Observer's
     * onNext or onError, or the progress bar stays visible.
     */
    public interface OnSubChangeListener {

        void onSubSwitchChanged(boolean isOn);

        void onLanguageChanged(SubLangDo subLang, int position, Observer<ArrayList<PlaySubtitlesInfo>> callback);

        void onSubItemSelected(PlaySubtitlesInfo subtitle, int position);

        void onTimeChanged(double time);

        void onFontSizeChanged(int size);

        void onFontColorChanged(int color);

    }
}
