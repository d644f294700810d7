/*
 * Shows an episode picker as a dialog. It slides in from the right in landscape and from the
 * bottom in portrait, and holds a season spinner, a horizontal strip of episode-range tabs, an
 * episode list and an auto-play switch. The caller passes the video, a first episode batch and the
 * current season in the arguments Bundle, and registers an EpisodeDialogListener. The dialog asks
 * that listener for more episodes and gets them back through queryEpisodeListener. Each batch goes
 * through updateEpisode, which adds it to mEpisodes, cuts it into PAGE_SIZE chunks for the tabs
 * and refreshes both adapters on the UI thread.
 */
package com.cv.mobile.m.play.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.media.aar.R;
import com.cv.media.c.common.utils.ThreadUtils;
import com.cv.media.c.meta.model.SeasonMeta;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.storage.mmkv.CommonPreference;
import com.cv.media.lib.ui.recyclerview.SpaceItemDecoration;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.mobile.m.play.adapter.EpisodeNavigationAdapter;
import com.cv.mobile.m.play.adapter.SeasonSpinnerAdapter;
import com.cv.mobile.m.play.adapter.TextAdapter;
import com.cv.mobile.m.play.listener.QueryEpisodeListener;
import com.cv.mobile.m.play.subtitle.view.SlideSwitch;
import com.cv.mobile.m.play.utils.DensityUtil;
import com.cv.mobile.m.play.utils.DetailUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class VideoDialogFragment extends DialogFragment {
    public static final String TAG = VideoDialogFragment.class.getSimpleName();
    /**
     * Number of episodes per tab; each chunk in mEpisodeList and each range title covers at most
     * this many.
     */
    private final int PAGE_SIZE = 20;
    /**
     * Batch size assumed for listener requests: the number of loaded episodes divided by this,
     * plus one, gives the next pageId to ask for.
     */
    private final int REQUEST_PAGE_SIZE = 300;
    private ImageView mClose;

    private RecyclerView mEpisodeNavigationRecycle;
    private EpisodeNavigationAdapter mEpisodeNavigationAdapter;
    private ListView mListView;
    private AppCompatSpinner mSeason;
    private TextAdapter mTextAdapter;
    private RelativeLayout mLayoutSwitch;
    private ProgressBar mProgressBar;
    private SlideSwitch mSwitchButton;

    private View mRootView;

    /***seasons数据**/
    private List<SeasonMeta> mSeasons;

    /**当前选择的season**/
    private SeasonMeta mCurrentSeason;

    /***原始episode list数据**/
    private List<VideoMeta> mEpisodes;

    /***list分页数据**/
    private List<List<VideoMeta>> mEpisodeList;

    /**list 数据标题列表**/
    private List<String> mEpisodeTitles;

    private VideoMeta mMediaMetaDo;

    /**当前episode对应的集数页码**/
    private int mCurrentEpisodePage;

    /***播放完成以后的播放方式，自动|单集
     * 默认开启自动播放
     * ***/
    private boolean mAutoPlay;

    /**
     * Highest pageId accepted by updateEpisode; it is reset to 0 on a season change so that page 1
     * of the new season is not discarded.
     */
    private int maxPageId = 0;

    private EpisodeDialogListener mListener;

    /**
     * Read from the arguments; it hides the auto-play row and is handed back to the listener when
     * an episode is chosen.
     */
    private boolean isDownload;

    /**
     * Any dialog already shown under TAG is removed in the same transaction before the new one is
     * shown, so a repeated call replaces the earlier dialog instead of stacking a second one.
     */
    public static VideoDialogFragment show(FragmentManager fm, Bundle bundle) {
        Fragment pre = fm.findFragmentByTag(TAG);
        FragmentTransaction ft = fm.beginTransaction();
        if (pre != null) {
            ft.remove(pre);
        }
        VideoDialogFragment fragment = new VideoDialogFragment();
        fragment.setArguments(bundle);
        fragment.show(ft, TAG);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Auto-play counts as on when the preference has never been saved.
        mAutoPlay = CommonPreference.getInstance().getBoolean("key_episode_auto_play", true);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mMediaMetaDo = (VideoMeta) arguments.getSerializable("key_video_metado");
            // The video is required; without it the dialog closes itself at once and shows a
            // connection error toast.
            if (mMediaMetaDo == null) {
                dismiss();
                ToastUtils.showToast(ContextProvider.getContext(), R.string.toast_connect_error);
                return;
            }
            isDownload = arguments.getBoolean("key_is_download", false);
            mSeasons = mMediaMetaDo.getSeasons();
            mEpisodes = (List<VideoMeta>) arguments.getSerializable("key_episode_list");
            mCurrentSeason = (SeasonMeta) arguments.getSerializable("key_session");
            // When the episode list from the arguments is non-empty, updateEpisode later
            // overwrites this count with that list's size as page 1.
            mEpisodeTotalCount = arguments.getInt("key_episode_list_total_size", 0);
            int episodePages = (int) Math.ceil(mEpisodeTotalCount * 1.0 / PAGE_SIZE);
            mEpisodeList = new LinkedList<List<VideoMeta>>();
        }
    }

    /**
     * Sizes the window on every start using the current orientation. Landscape fills the height,
     * sits at the right edge and is half of screenhightPx plus 50 px wide. Portrait fills the
     * width, sits at the bottom and is 9/16 of that value tall. With screenhightPx 1920 that gives
     * a width of 1010 or a height of 1080.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (isLandscape()) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = DensityUtil.screenhightPx / 2 + 50;
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.windowAnimations = R.style.m_play_style_RightInAndOutStyle;
        } else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.screenhightPx * 9 / 16;
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.windowAnimations = R.style.m_play_style_BottomInAndOutStyle;
        }
        // Zero padding lets the dialog content reach the window edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The order matters: initData and initEvent use the views and adapters that initView finds
        // and creates.
        initView();
        initData();
        initEvent();
        return mRootView;
    }

    protected int getLayoutId() {
        return R.layout.m_play_layout_dialog_video_list;
    }

    private void initView() {
        mEpisodeNavigationRecycle = mRootView.findViewById(R.id.episode_navigation_recyclerview);
        mListView = mRootView.findViewById(R.id.listView);
        mLayoutSwitch = mRootView.findViewById(R.id.layout_switch);
        mSwitchButton = mRootView.findViewById(R.id.switch_button);
        mProgressBar = mRootView.findViewById(R.id.progressBar);
        mClose = mRootView.findViewById(R.id.close);
        mSeason = mRootView.findViewById(R.id.season);

        mLayoutSwitch.setVisibility(isDownload ? View.GONE : View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mEpisodeNavigationRecycle.setLayoutManager(layoutManager);
        /**剧集统计横向列表间距处理**/
        mEpisodeNavigationRecycle.addItemDecoration(new SpaceItemDecoration(ContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.c_ui_sm_4)));
        mEpisodeNavigationRecycle.setNestedScrollingEnabled(false);
        mEpisodeNavigationAdapter = new EpisodeNavigationAdapter(getContext());
        mEpisodeNavigationRecycle.setAdapter(mEpisodeNavigationAdapter);

        /**episode adapter**/
        mTextAdapter = new TextAdapter(getContext());
        mListView.setAdapter(mTextAdapter);

        /**季Adapter**/
        mSeasonAdapter = new SeasonSpinnerAdapter(getContext());
        mSeason.setAdapter(mSeasonAdapter);
    }

    private void initData() {
        mSwitchButton.setState(mAutoPlay);

        initSeasonData();

        initEpisodeNavigationListener();

        // The episode list from the arguments is fed in as page 1, which sets maxPageId to 1,
        // fills the tabs and shows the first chunk. If that list is null or empty, nothing is
        // shown and maxPageId stays 0.
        updateTextDataList(1, mEpisodes);
    }

    private int mCurrentSeasonIndex = 0;
    private SeasonSpinnerAdapter mSeasonAdapter;
    /**
     * initView has already created mSeasonAdapter, so the listener is always installed before the
     * spinner gets its data.
     */
    private void initSeasonData() {
        if (mSeasonAdapter != null) {
            mSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only a real change of season triggers a reload. updateSeasonData stores the
                    // matched index in mCurrentSeasonIndex before calling setSelection, so
                    // selecting the current season from code does not fire a query.
                    if (mCurrentSeasonIndex != position) {
                        showProgressBar();
                        if (mEpisodeTitles != null) {
                            mEpisodeTitles.clear();
                        }
                        mCurrentSeasonIndex = position;
                        mCurrentSeason = mSeasonAdapter.getItem(position);
                        // Resetting maxPageId and the tab index lets page 1 of the new season
                        // replace the old lists in updateEpisode.
                        maxPageId = 0;
                        mCurrentEpisodePage = 0;
                        if (mListener != null) {
                            mListener.onQueryEpisode(1, mMediaMetaDo, mCurrentSeason, -1, false, queryEpisodeListener);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            updateSeasonData(mSeasons, mCurrentSeason);
        }
    }


    /**
     * Converts the seasons on an io thread and finds the index whose season number equals the
     * current one, falling back to 0 when none matches. On the main thread it then fills the
     * spinner and selects that index. With no seasons or no current season it does nothing, and
     * the spinner stays empty.
     */
    @SuppressLint("AutoDispose")
    private void updateSeasonData(List<SeasonMeta> seasonMetas, final SeasonMeta currentSeasonMeta) {
        if (seasonMetas == null || seasonMetas.size() <= 0 || currentSeasonMeta == null) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List<SeasonMeta>>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<List<SeasonMeta>> emitter) throws Exception {
                List<SeasonMeta> seasonDOs = DetailUtils.toLocalSeasonDOs(seasonMetas, false);
                int selectPostion = 0;
                for (int i = 0; i < seasonDOs.size(); i++) {
                    if (seasonDOs.get(i).getSeason() == currentSeasonMeta.getSeason()) {
                        selectPostion = i;
                        break;
                    }
                }
                mCurrentSeasonIndex = selectPostion;
                emitter.onNext(seasonDOs);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SeasonMeta>>() {
                    @Override
                    public void accept(List<SeasonMeta> seasonMetaList) throws Exception {
                        if (mSeasonAdapter != null) {
                            mSeasonAdapter.updateDataList(seasonMetaList);
                        }
                        if (mSeason != null) {
                            mSeason.setSelection(mCurrentSeasonIndex);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Thin wrapper; all the work happens in updateEpisode.
     */
    private void updateTextDataList(int pageId, List<VideoMeta> list) {
        updateEpisode(pageId, list);
    }

    /**
     * Switch changes are only reported to the listener; the preference read in onCreate is not
     * written here.
     */
    private void initEvent() {
        mSwitchButton.setSlideListener(new SlideSwitch.SlideListener() {

            @Override
            public void open() {
                if (mListener != null) {
                    mListener.onAutoPlayChanged(true);
                }
            }

            @Override
            public void close() {
                if (mListener != null) {
                    mListener.onAutoPlayChanged(false);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The chosen episode goes out with the whole loaded mEpisodes list and the
                    // running count. The dialog then closes whether or not a listener is set.
                    mListener.onEpisodeChanged(mCurrentSeason, mEpisodes, mTextAdapter.getItem(position), mEpisodeTotalCount, isDownload);
                }
                dismiss();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    private int getDimenPx(@DimenRes int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    /**
     * Logs the configuration orientation; any value other than landscape is treated as portrait.
     */
    private boolean isLandscape() {
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        Logger.i(TAG, "isLandscape ori: %s", ori);
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        return false;
    }

    /**
     * Tells the listener whenever the dialog goes away, including after an episode is picked or
     * the close button is tapped.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onSubDialogDismiss();
        }
    }

    private int mEpisodeTotalCount;
    private int mEpisodePages;
    /**
     * Sets up the two ways the tab strip loads more episodes: scrolling it to its end and tapping
     * a tab.
     */
    private void initEpisodeNavigationListener() {
        if (mEpisodeNavigationRecycle != null) {
            mEpisodeNavigationRecycle.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    /**滚动触底部，需要加载下一页数据，时机是最后一页的数据条目数 等于 PAGE_SIZE**/
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !mEpisodeNavigationRecycle.canScrollHorizontally(1)
                            && mEpisodeList != null
                            && mEpisodeList.size() > 0
                            && mEpisodeList.get(mEpisodeList.size() - 1).size() == PAGE_SIZE) {
                        showProgressBar();
                        if (mListener != null) {
                            // The requested pageId comes from the loaded count; with 15 full
                            // chunks it is 15 * 20 / 300 + 1 = 2. A pageId that is not above
                            // maxPageId is later dropped by updateEpisode.
                            mListener.onQueryEpisode(
                                    (mEpisodeList.size() * PAGE_SIZE) / REQUEST_PAGE_SIZE + 1, mMediaMetaDo, mCurrentSeason, -1, false, queryEpisodeListener);
                        }
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

        }
        if (mEpisodeNavigationAdapter != null) {
            mEpisodeNavigationAdapter.setOnItemClickListener(new EpisodeNavigationAdapter.OnItemClickListener() {

                // Shows the tapped chunk at once, then asks for more when that chunk is null or
                // empty, or is the last one and full. Tapping position 14 of 15 full chunks
                // requests (14 + 1) * 20 / 300 + 1 = 2.
                @Override
                public void onItemClick(int position) {
                    mEpisodeNavigationAdapter.setSelectedPosition(position);
                    mCurrentEpisodePage = position;
                    mTextAdapter.updateDataList(mEpisodeList.get(position), mMediaMetaDo.getMetaId());
                    if ((mEpisodeList.size() > position && mEpisodeList.get(position) == null)
                            || mEpisodeList.get(position) != null && mEpisodeList.get(position).size() == 0
                            || (position == mEpisodeList.size() - 1 && mEpisodeList.get(position).size() == PAGE_SIZE)) {
                        showProgressBar();
                        if (mListener != null) {
                            mListener.onQueryEpisode((position + 1) * PAGE_SIZE / REQUEST_PAGE_SIZE + 1, mMediaMetaDo, mCurrentSeason, -1, false, queryEpisodeListener);
                        }
                    }
                }
            });
        }
    }

    /**
     * Merges one batch into the lists and ignores batches that are null, empty or not newer than
     * maxPageId. maxPageId is raised before the posted work runs, so a repeated delivery of the
     * same pageId is dropped even while the first one is still pending.
     */
    @SuppressLint("AutoDispose")
    private void updateEpisode(final int pageId, final List<VideoMeta> episodeMetaDos) {
        if (episodeMetaDos == null || episodeMetaDos.size() <= 0) {
            return;
        }

        if (pageId <= maxPageId) {
            return;
        }

        maxPageId = pageId;
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Page 1 replaces the episode list and the count; later pages append to both.
                if (pageId == 1) {
                    mEpisodeTotalCount = episodeMetaDos.size();
                    mEpisodes = episodeMetaDos;
                } else {
                    mEpisodeTotalCount += episodeMetaDos.size();
                    mEpisodes.addAll(episodeMetaDos);
                }
                if (mEpisodeTotalCount > 0) {
                    // The page count and tab titles are rebuilt from the running total every time,
                    // not only from this batch.
                    mEpisodePages = initPages(mEpisodeTotalCount);
                    mEpisodeTitles = getEpisodePageTitles(mEpisodeTotalCount);

                    // The batch is copied into tempAll and cut into consecutive sublists of at
                    // most PAGE_SIZE; 45 items give chunks of 20, 20 and 5. Chunking is done per
                    // batch, so every batch starts a new chunk.
                    List<VideoMeta> tempAll = new ArrayList<>();
                    tempAll.addAll(episodeMetaDos);

                    // For page 1 the old chunks are cleared first, so a season switch starts from
                    // an empty tab list.
                    if (pageId == 1) {
                        if (mEpisodeList == null) {
                            mEpisodeList = new LinkedList<>();
                        }
                        if (mEpisodeList.size() > 0) {
                            mEpisodeList.clear();
                        }
                        for (int begin = 0; begin < tempAll.size(); begin += PAGE_SIZE) {
                            int end = Math.min(begin + PAGE_SIZE, tempAll.size());
                            mEpisodeList.add(tempAll.subList(begin, end));
                        }
                    } else {
                        for (int begin = 0; begin < tempAll.size(); begin += PAGE_SIZE) {
                            int end = Math.min(begin + PAGE_SIZE, tempAll.size());
                            mEpisodeList.add(tempAll.subList(begin, end));
                        }
                    }
                }
                // The adapters refresh in a second posted runnable. The episode list shows the
                // chunk at mCurrentEpisodePage, so the selected tab keeps its content when more
                // pages arrive.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mEpisodeNavigationAdapter != null) {
                            mEpisodeNavigationAdapter.updateDataList(mEpisodeTitles);
                        }
                        if (mTextAdapter != null) {
                            mTextAdapter.updateDataList(mEpisodeList.get(mCurrentEpisodePage), mMediaMetaDo.getMetaId());
                        }
                    }
                });
            }
        });
    }

    /**
     * The progress bar is hidden on both outcomes. On success the current tab is reselected, and
     * only pageId and videoMetas are used; the other arguments are ignored here.
     */
    private QueryEpisodeListener queryEpisodeListener = new QueryEpisodeListener() {
        @Override
        public void onSuccess(int pageId, List<SeasonMeta> seasons, List<VideoMeta> videoMetas, boolean defaultFirst, int totalCount, SeasonMeta seasonMeta) {
            hideProgressBar();
            mEpisodeNavigationAdapter.setSelectedPosition(mCurrentEpisodePage);
            updateEpisode(pageId, videoMetas);
        }

        @Override
        public void onFail() {
            hideProgressBar();
        }
    };

    /**
     * Ceiling division: 40 episodes give 2 pages, 45 give 3.
     */
    private int initPages(int totalCount) {
        int pages = totalCount % PAGE_SIZE == 0 ? totalCount / PAGE_SIZE : totalCount / PAGE_SIZE + 1;
        return pages;
    }

    private void showProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgressBar() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Without a listener, loading more episodes, reporting auto-play changes and returning the
     * chosen episode are all skipped; tapping an episode still dismisses the dialog.
     */
    public void setEpisodeDialogListener(EpisodeDialogListener listener) {
        mListener = listener;
    }

    public interface EpisodeDialogListener {

        /**
         * Every call from this class passes -1 as tmdbId and false as order, and expects the
         * answer through the given QueryEpisodeListener.
         */
        void onQueryEpisode(int pageId, VideoMeta videoMeta, SeasonMeta seasonMeta, int tmdbId, boolean order, QueryEpisodeListener queryEpisodeListener);

        void onAutoPlayChanged(boolean isAutoPlay);

        void onEpisodeChanged(SeasonMeta currentSeason, List<VideoMeta> episodes, VideoMeta videoMeta, int totalCount, boolean isDownload);

        void onSubDialogDismiss();
    }


    /**
     * Builds one range label per PAGE_SIZE chunk of totalCount; zero gives an empty list.
     */
    private List<String> getEpisodePageTitles(int totalCount) {
        int arraySize = (int) Math.ceil(totalCount * 1.0 / PAGE_SIZE);
        List<String> titles = new ArrayList<>(arraySize);
        // A single chunk gives "01-20" for 20, "01-07" for 7 and "01-15" for 15.
        if (arraySize == 1) {
            String text = "";
            if (totalCount == 20) {
                text = "01-20";
            } else if (totalCount < 10) {
                text = "01-0" + totalCount;
            } else {
                text = "01-" + totalCount;
            }
            titles.add(0, text);
        } else {
            // With several chunks, each label spans its 20 numbers, the first starts with "01" and
            // the last ends at totalCount; 45 gives "01-20", "21-40" and "41-45".
            for (int i = 0; i < arraySize; i++) {
                String text = "";
                if (i == arraySize - 1) {
                    int preNum = i * PAGE_SIZE + 1;
                    int afterNum = totalCount;
                    text = preNum + "-" + afterNum;
                } else {
                    int preNum = i * PAGE_SIZE + 1;
                    int afterNum = (i + 1) * PAGE_SIZE;
                    text = (preNum == 1 ? "01" : preNum) + "-" + afterNum;
                }
                titles.add(i, text);
            }
        }
        return titles;
    }

    /**
     * Calls super only while attached to a fragment manager; otherwise it logs a warning and
     * returns, so a dismiss after detaching does nothing.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() == null) {
            Logger.w(TAG, "dismiss: " + this + " not associated with a fragment manager.");
            return;
        }
        super.dismiss();
    }
}
