/*
 * Backs the operation area of a video detail screen: genre, cast and episode rows, a season
 * picker, and a pager of trailer, similar-title and review pages. It also drives the favorite,
 * watchlist, cache and rating buttons and writes playback history. initView wires the views to
 * adapters and listeners, and initData starts independent asynchronous queries. Each query stores
 * its result on the shared VodPlayViewModel and then refreshes the matching adapter or publishes
 * to one of its live data fields. The season spinner, episode grid and queryEpisodeListener share
 * mutable season and episode state held here, so season changes and episode clicks must stay
 * consistent with that state.
 */
package com.cv.mobile.m.play.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cv.media.aar.R;
import com.cv.media.c.dao.enums.EnumDataType;
import com.cv.media.c.dao.model.HistoryAlbum;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.meta.model.Cast;
import com.cv.media.c.meta.model.MediaAward;
import com.cv.media.c.meta.model.ParentsGuide;
import com.cv.media.c.meta.model.PersonBase;
import com.cv.media.c.meta.model.SeasonMeta;
import com.cv.media.c.meta.model.SynopsisMeta;
import com.cv.media.c.meta.model.Trailer;
import com.cv.media.c.meta.model.UserReviewMeta;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.profile.database.IProfileLocalDataCallback;
import com.cv.media.c.server.callback.IStatusCallback;
import com.cv.media.c.server.model.CloudPlaySource;
import com.cv.media.c.server.model.Genre;
import com.cv.media.c.server.model.ProfileInfo;
import com.cv.media.c.server.response.ResponseStatus;
import com.cv.media.c.tracking.MfcTracking;
import com.cv.media.lib.common_utils.async.ThreadUtils;
import com.cv.media.lib.common_utils.ntp.TrueTime;
import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.common_utils.utils.UiUtils;
import com.cv.media.lib.log.Logger;
import com.cv.media.lib.mvx.mvp.APIDataListener;
import com.cv.media.lib.ui.toast.ToastUtils;
import com.cv.mobile.m.play.adapter.DetailPagerAdapter;
import com.cv.mobile.m.play.adapter.DetailSeasonSpinnerAdapter;
import com.cv.mobile.m.play.fragment.DetailTrailerFragment;
import com.cv.mobile.m.play.fragment.RatingDialog;
import com.cv.mobile.m.play.fragment.ReviewFragment;
import com.cv.mobile.m.play.fragment.SimilarFragment;
import com.cv.mobile.m.play.listener.QueryEpisodeListener;
import com.cv.mobile.m.play.livedata.ShowVideoInfo;
import com.cv.mobile.m.play.metric.TrackingManager;
import com.cv.mobile.m.play.model.VodPlayViewModel;
import com.cv.mobile.m.play.presenter.DirectorPresenter;
import com.cv.mobile.m.play.presenter.EpisodePresenter;
import com.cv.mobile.m.play.presenter.GenresPresenter;
import com.cv.mobile.m.play.router.PlayServer;
import com.cv.mobile.m.play.utils.DetailUtils;
import com.cv.mobile.m.play.view.ProfileChecker;
import com.google.android.material.tabs.TabLayout;
import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Item view model tied to one VodPlayViewModel (mViewModel), which holds the video id, the API,
 * the loaded metadata and the live data the screen observes. It owns the presenters and adapters
 * it creates in initView and keeps per-screen selection state for seasons, episodes and the
 * profile album. Query callbacks write their results back onto mViewModel so other parts of the
 * screen can read them later.
 */
public class VodOperateItemViewModel extends ItemViewModel<VodPlayViewModel> {

    private final static String TAG = VodOperateItemViewModel.class.getSimpleName();

    /**
     * Genre row presenter; its click listener opens the genre's playlist list and sends a tracking
     * event.
     */
    private GenresPresenter genresPresenter;
    /**
     * Backing list for the genre row; replaced in full by updateGenres.
     */
    private ArrayObjectAdapter genresArrayObjectAdapter;
    private DirectorPresenter directorPresenter;
    private ArrayObjectAdapter directorArrayObjectAdapter;
    /**
     * Episode cell presenter; its click handler switches playback to the clicked episode when that
     * episode has a linked source.
     */
    private EpisodePresenter episodePresenter;
    private ArrayObjectAdapter episodeArrayObjectAdapter;
    /**
     * Spinner adapter holding the season list after DetailUtils.toLocalSeasonDOs has converted it;
     * positions here match currentSeasonIndex.
     */
    private DetailSeasonSpinnerAdapter seasonAdapter;
    /**
     * Kept as a field so updateSeasons can move the selection after the season list arrives.
     */
    private AppCompatSpinner detailSeasonSpinner;


    public VodOperateItemViewModel(@NonNull VodPlayViewModel viewModel) {
        super(viewModel);
    }

    public void reportPlayInfo() {

    }

    /**
     * Sets up every view this object controls. Call it before or alongside initData: the query
     * callbacks push into the adapters created here, and updatePagerData does nothing while
     * detailPagerAdapter is still null, so data that arrives earlier stays only on mViewModel.
     */
    public void initView(FragmentActivity activity,
                         HorizontalGridView vGenres,
                         HorizontalGridView detailDirectorActor,
                         AppCompatSpinner detailSeasonTitle,
                         HorizontalGridView detailEpisodeContent,
                         TabLayout detailTabs,
                         ViewPager2 detailTabsPager) {

        initGenres(activity, vGenres);
        initDirector(activity, detailDirectorActor);
        initEpisode(activity, detailSeasonTitle, detailEpisodeContent);
        // Builds the three pager pages in a fixed order (trailers 0, similar 1, reviews 2) that
        // the query callbacks rely on when they call updatePagerData with those indices.
        initFragment(activity, detailTabs, detailTabsPager);
    }

    /**
     * Fires every detail query at once; they are independent, and each one writes its own field or
     * live data on mViewModel when it finishes, in whatever order the responses come back.
     */
    public void initData() {
        queryHistory();
        queryVideoCast();
        queryVideoTrailer();
        querySimilarVideos();
        queryUserReviewMeta();
        queryVideoProfileInfo();
        queryVideoAwards();
        queryVideoSynopsis();

        queryParentGuide();
        // queryCache checks the local cache on the ThreadUtils executor and posts the result to
        // mUpdateCacheUILiveData.
        queryCache();
    }

    @SuppressLint("RestrictedApi")
    private void initGenres(Context context, HorizontalGridView vGenres) {
        genresPresenter = new GenresPresenter(context);
        // A null genre is ignored; otherwise the playlist id and name go to the "/meta/list" route
        // through ARouter.
        genresPresenter.setOnItemClickListener(new GenresPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Genre genre) {
                if (genre == null) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putLong("playlistId", genre.getPlaylistId());
                bundle.putString("title", genre.getName());
                ARouter.getInstance().build("/meta/list")
                        .with(bundle)
                        .navigation();

                // traking
                VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                // Tracking is sent only once the detail metadata has loaded, since its meta id is
                // part of the event.
                if(detailMeta != null) {
                    TrackingManager.track_1301("video", detailMeta.getMetaId() + "", "genre", "", "");
                }
            }
        });
        genresArrayObjectAdapter = new ArrayObjectAdapter(genresPresenter);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(genresArrayObjectAdapter);
        // Leanback page scrolling: moving focus past the visible edge scrolls the row by a page
        // instead of keeping the focused item aligned.
        vGenres.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_PAGE);
        vGenres.setAdapter(itemBridgeAdapter);
        vGenres.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            }
        });
        // Every genre cell gets a right gap of the c_ui_sm_13 dimension and no gap on the other
        // sides; the size is looked up through the global context on each offset call.
        vGenres.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int left = getDimensionPixelSize(R.dimen.c_ui_sm_0);
                int top = getDimensionPixelSize(R.dimen.c_ui_sm_0);
                int right = getDimensionPixelSize(R.dimen.c_ui_sm_13);
                int bottom = getDimensionPixelSize(R.dimen.c_ui_sm_0);
                outRect.set(left, top, right, bottom);
            }
        });
        if (null != genresArrayObjectAdapter) {
            if (genresArrayObjectAdapter.size() > 0) {
                genresArrayObjectAdapter.clear();
            }
        }
    }

    /**
     * Replaces the whole genre row. A null or empty list returns early and leaves the row as it
     * was, so a missing or failed genre response never empties a row that already has items.
     */
    public void updateGenres(List<Genre> genres) {
        if (genres == null || genres.size() <= 0) {
            return;
        }
        if (null != genresArrayObjectAdapter) {
            if (genresArrayObjectAdapter.size() > 0) {
                genresArrayObjectAdapter.clear();
            }
            genresArrayObjectAdapter.addAll(0, genres);
        }
    }

    @SuppressLint("RestrictedApi")
    private void initDirector(Context context, HorizontalGridView detailDirectorActor) {
        directorPresenter = new DirectorPresenter(context);
        // A clicked person is wrapped in a one-element list so the "/meta/starts" route receives
        // the same "personList" shape that clickDirectorSeeAll sends for the full cast.
        directorPresenter.setOnItemClickListener(new DirectorPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, PersonBase personBase) {
                if (personBase != null) {
                    List<PersonBase> personBaseList = new ArrayList<>();
                    personBaseList.add(personBase);
                    Bundle bundle = new Bundle();
                    // Bundle.putSerializable needs a Serializable, so the ArrayList is passed
                    // through a cast.
                    bundle.putSerializable("personList", (Serializable) personBaseList);
                    ARouter.getInstance().build("/meta/starts")
                            .with(bundle)
                            .navigation();
                }
            }
        });
        // Backing list for the combined director and actor row; updateDirector replaces all of its
        // items.
        directorArrayObjectAdapter = new ArrayObjectAdapter(directorPresenter);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(directorArrayObjectAdapter);
        detailDirectorActor.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_PAGE);
        detailDirectorActor.setAdapter(itemBridgeAdapter);
        detailDirectorActor.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
            }
        });
        // Same spacing rule as the genre row: only a right gap of c_ui_sm_13.
        detailDirectorActor.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int left = getDimensionPixelSize(R.dimen.c_ui_sm_0);
                int top = getDimensionPixelSize(R.dimen.c_ui_sm_0);
                int right = getDimensionPixelSize(R.dimen.c_ui_sm_13);
                int bottom = getDimensionPixelSize(R.dimen.c_ui_sm_0);
                outRect.set(left, top, right, bottom);
            }
        });
        if (null != directorArrayObjectAdapter) {
            if (directorArrayObjectAdapter.size() > 0) {
                directorArrayObjectAdapter.clear();
            }
        }
    }

    /**
     * Rebuilds the person row with directors first, then actors. A null cast or empty sublists
     * give an empty list, and the adapter is still cleared, so a cast with no people leaves the
     * row empty.
     */
    private void updateDirector(Cast cast) {
        List<PersonBase> personBaseList = new ArrayList<>();
        if (null != cast && null != cast.getDirectors() && cast.getDirectors().size() > 0) {
            personBaseList.addAll(cast.getDirectors());
        }
        if (null != cast && null != cast.getActors() && cast.getActors().size() > 0) {
            personBaseList.addAll(cast.getActors());
        }

        // addAll at index 0 on the just-cleared adapter places the people in list order starting
        // at the first cell.
        if (null != directorArrayObjectAdapter) {
            if (directorArrayObjectAdapter.size() > 0) {
                directorArrayObjectAdapter.clear();
            }
            directorArrayObjectAdapter.addAll(0, personBaseList);
        }
    }

    /**
     * Private copy of the episodes shown in the grid; getCurrentEpisodePosition searches it, and
     * onFail empties it.
     */
    private List<VideoMeta> videoMetaList = new ArrayList<>();
    /**
     * The cell currently marked selected, so the next selection can unmark it and only one cell
     * looks selected at a time.
     */
    private View currentSelectEpisodeView;
    /**
     * Spinner position of the season on screen; onItemSelected compares against it to skip
     * selections that do not change the season.
     */
    private int currentSeasonIndex = 0;
    /**
     * Season passed with episode clicks to episodeListSelectLiveData; set by spinner selection and
     * by updateSeasons.
     */
    private SeasonMeta currentSeasonMeta;
    /**
     * Reference to the list last given to updateEpisode, sent with the episode count on episode
     * clicks.
     */
    private List<VideoMeta> currentPlayEpisodes;

    @SuppressLint("RestrictedApi")
    private void initEpisode(Context context, AppCompatSpinner detailSeasonTitle, HorizontalGridView detailEpisodeContent) {
        // Stored in a field so updateSeasons can later move the selection.
        detailSeasonSpinner = detailSeasonTitle;
        seasonAdapter = new DetailSeasonSpinnerAdapter(context);
        detailSeasonSpinner.setAdapter(seasonAdapter);
        detailSeasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner also fires this for programmatic setSelection calls. Comparing with
                // currentSeasonIndex stops a repeat query when the position is already current,
                // including the selection that updateSeasons makes after it has set the index
                // itself.
                if (currentSeasonIndex != position) {
                    mViewModel.setLoading(true);
                    // Index and season are updated before the query so an episode clicked while
                    // the request is in flight is reported with the new season.
                    currentSeasonIndex = position;
                    detailSeasonSpinner.setSelection(position);
                    currentSeasonMeta = seasonAdapter.getItem(position);
                    // Loads the chosen season's episodes; the results come back through
                    // queryEpisodeListener, which refreshes both the season list and the episode
                    // grid and clears the loading state.
                    mViewModel.queryEpisodeList(1,
                            mViewModel.mMediaMeta.getValue(),
                            seasonAdapter.getItem(position),
                            -1,
                            false,
                            queryEpisodeListener);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        episodePresenter = new EpisodePresenter(context);
        episodePresenter.setOnItemClickListener(new EpisodePresenter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, VideoMeta videoMeta) {
                // Only episodes whose getLinked() is 1 start playback; any other value shows the
                // no-available-play-source toast instead.
                if (videoMeta == null) {
                    return;
                }
                if (videoMeta.getLinked() == 1) {
                    mViewModel.mSwitchEpisodeLiveData.setValue(1);
                    mViewModel.resetPlayerLiveData.setValue(1);
                    // Publishes the season, the clicked episode, the current episode list and its
                    // size (0 when no list is held) before playback starts, after the switch and
                    // reset signals above.
                    mViewModel.episodeListSelectLiveData.setData(
                            currentSeasonMeta,
                            videoMeta,
                            currentPlayEpisodes,
                            currentPlayEpisodes != null ? currentPlayEpisodes.size() : 0);

                    // Both the lookup and the result run through RxAndroid's main-thread
                    // scheduler, so the grid is touched only on the main thread; any error goes to
                    // the empty error consumer and playback is not started.
                    Observable.create(new ObservableOnSubscribe<Integer>() {
                                @Override
                                public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<Integer> emitter) throws Exception {
                                    // Finds where the clicked episode sits in videoMetaList by
                                    // season and episode number, defaulting to 0.
                                    int selectPosition = getCurrentEpisodePosition(videoMeta);
                                    emitter.onNext(selectPosition);
                                    emitter.onComplete();

                                }
                            }).subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer selectPosition) throws Exception {
                                    if (detailEpisodeContent != null) {
                                        // Scrolls and focuses the grid on the clicked episode
                                        // before initPlaySource starts loading its source.
                                        detailEpisodeContent.setSelectedPosition(selectPosition);
                                    }
                                    mViewModel.initPlaySource(videoMeta, false, true);

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {

                                }
                            });
                } else {
                    ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_no_available_playsource);
                }
            }
        });
        // Backing list for the episode grid; updateEpisode and onFail are the only places that
        // change its items after setup.
        episodeArrayObjectAdapter = new ArrayObjectAdapter(episodePresenter);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(episodeArrayObjectAdapter);
        // Aligned strategy keeps the focused episode at the grid's alignment point while the user
        // moves through the list.
        detailEpisodeContent.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ALIGNED);
        detailEpisodeContent.setAdapter(itemBridgeAdapter);
        // Keeps exactly one cell in the selected state: the previous cell is cleared only when a
        // different view is selected, and a null view is ignored.
        detailEpisodeContent.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View view, int position, long id) {
                if (view == null) {
                    return;
                }
                if (currentSelectEpisodeView != null) {
                    if (currentSelectEpisodeView != view) {
                        currentSelectEpisodeView.setSelected(false);
                    }
                }
                currentSelectEpisodeView = view;
                view.setSelected(true);
            }
        });
        // Episode cells use the same right-only c_ui_sm_13 gap as the other rows.
        detailEpisodeContent.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int left = getDimensionPixelSize(R.dimen.c_ui_sm_0);
                int top = getDimensionPixelSize(R.dimen.c_ui_sm_0);
                int right = getDimensionPixelSize(R.dimen.c_ui_sm_13);
                int bottom = getDimensionPixelSize(R.dimen.c_ui_sm_0);
                outRect.set(left, top, right, bottom);
            }
        });

        if (null != episodeArrayObjectAdapter) {
            if (episodeArrayObjectAdapter.size() > 0) {
                episodeArrayObjectAdapter.clear();
            }
        }
    }

    /**
     * Shared callback for every episode query made from this class; both outcomes clear the
     * loading flag first.
     */
    private QueryEpisodeListener queryEpisodeListener = new QueryEpisodeListener() {
        @Override
        public void onSuccess(int pageId, List<SeasonMeta> seasons, List<VideoMeta> videoMetas, boolean defaultFirst, int totalCount, SeasonMeta seasonMeta) {
            // On success the season list is updated before the episodes, using the season the
            // response reports as current.
            mViewModel.setLoading(false);
            updateSeasons(seasons, seasonMeta);
            updateEpisode(videoMetas);
        }

        @Override
        public void onFail() {
            mViewModel.setLoading(false);
            // On failure both the private copy and the grid are emptied, so a later
            // getCurrentEpisodePosition returns 0.
            videoMetaList.clear();
            if (null != episodeArrayObjectAdapter) {
                if (episodeArrayObjectAdapter.size() > 0) {
                    episodeArrayObjectAdapter.clear();
                }
            }
        }
    };

    /**
     * Returns the index in videoMetaList whose season and episode numbers both equal those of the
     * argument, using the first match. An empty list, a null argument or no match all give 0.
     * Example: with S2E1..S2E8 loaded, S2E3 gives 2, and S3E3 gives 0.
     */
    private int getCurrentEpisodePosition(VideoMeta selectVideoMeta) {
        if (videoMetaList != null && videoMetaList.size() > 0) {
            if (selectVideoMeta == null) {
                return 0;
            }
            int position = 0;
            for (int i = 0; i < videoMetaList.size(); i++) {
                if (selectVideoMeta.getSeason() == videoMetaList.get(i).getSeason()
                        && selectVideoMeta.getEpisode() == videoMetaList.get(i).getEpisode()) {
                    position = i;
                    break;
                }
            }
            return position;
        } else {
            return 0;
        }
    }

    /**
     * Replaces the grid's episodes. A null or empty list returns early, keeping the current
     * episodes on screen and in videoMetaList.
     */
    public void updateEpisode(List<VideoMeta> videoMetas) {
        if (videoMetas == null || videoMetas.size() <= 0) {
            return;
        }
        if (null != episodeArrayObjectAdapter) {
            if (episodeArrayObjectAdapter.size() > 0) {
                episodeArrayObjectAdapter.clear();
            }
            // currentPlayEpisodes keeps the caller's list itself, while videoMetaList gets its own
            // copy of the elements.
            currentPlayEpisodes = videoMetas;
            videoMetaList.clear();
            videoMetaList.addAll(videoMetas);
            episodeArrayObjectAdapter.addAll(0, videoMetas);
        }
    }

    /**
     * Refreshes the season spinner and selects the given season. A null list, null season or empty
     * list returns early and leaves the spinner untouched.
     */
    public void updateSeasons(List<SeasonMeta> seasonMetas, SeasonMeta seasonMeta) {
        if (seasonMetas == null || seasonMeta == null || seasonMetas.size() <= 0) {
            return;
        }

        // Conversion, the index search and the spinner update all run on the main thread through
        // RxAndroid; errors are only printed.
        Observable.create(new ObservableOnSubscribe<List<SeasonMeta>>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull ObservableEmitter<List<SeasonMeta>> emitter) throws Exception {
                // Matching is done on the converted list, because its positions are the ones the
                // spinner adapter will hold.
                List<SeasonMeta> seasonDOs = DetailUtils.toLocalSeasonDOs(seasonMetas, false);
                int selectPostion = 0;
                // Picks the first converted season whose number equals the given one; with none
                // matching, position 0 is used. Example: converted seasons 1, 2, 3 and a given
                // season 2 give index 1.
                for (int i = 0; i < seasonDOs.size(); i++) {
                    if (seasonDOs.get(i).getSeason() == seasonMeta.getSeason()) {
                        selectPostion = i;
                        break;
                    }
                }
                // Both fields are set before setSelection runs, so onItemSelected sees an
                // unchanged index and does not start another episode query.
                currentSeasonMeta = seasonMeta;
                currentSeasonIndex = selectPostion;

                emitter.onNext(seasonDOs);
                emitter.onComplete();

            }
        }).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<SeasonMeta>>() {
                    @Override
                    public void accept(List<SeasonMeta> seasonMetaList) throws Exception {
                        if (seasonAdapter != null) {
                            seasonAdapter.updateDataList(seasonMetaList);
                        }
                        // Applies the index computed above once the adapter holds the new list.
                        if (detailSeasonSpinner != null) {
                            detailSeasonSpinner.setSelection(currentSeasonIndex);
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
     * Fragments for the pager; their order fixes the page indices used by updatePagerData and by
     * the query callbacks.
     */
    private List<Fragment> mFragmentArrays = new ArrayList<>();

    DetailPagerAdapter detailPagerAdapter;

    private void initFragment(FragmentActivity activity, TabLayout detailTabs, ViewPager2 viewPager) {
        // Cleared first so a repeated initFragment starts from three pages again instead of adding
        // more.
        mFragmentArrays.clear();
        mFragmentArrays.add(DetailTrailerFragment.newInstance(onDetailTrailerListener));
        mFragmentArrays.add(SimilarFragment.newInstance(onSimilarListener));
        mFragmentArrays.add(ReviewFragment.newInstance());

        detailPagerAdapter = new DetailPagerAdapter(activity, mFragmentArrays);
        viewPager.setAdapter(detailPagerAdapter);
        // A limit of 3 keeps all three pages alive, so none is torn down when the user moves
        // between tabs.
        viewPager.setOffscreenPageLimit(3);

        // Removes earlier tab listeners so calling initFragment again does not add a second
        // listener to the same tabs.
        detailTabs.clearOnTabSelectedListeners();
        detailTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager and pushes the stored data for that page,
                // covering data that arrived before the page existed.
                viewPager.setCurrentItem(tab.getPosition());
                updatePagerData(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Keeps the tab indicator in step with swipes. This relies on the TabLayout having a tab
        // for each page position, because getTabAt(position) is used directly.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                // update tab position
                detailTabs.setScrollPosition(position, positionOffset, true, true);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // update tab select position
                detailTabs.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // After each layout pass the pager is resized to the measured height of the
                // current page's root view; a page with no view yet is skipped inside
                // updatePagerHeightForChild.
                updatePagerHeightForChild(mFragmentArrays.get(viewPager.getCurrentItem()).getView(), viewPager);
            }
        });

    }

    /**
     * Sizes the ViewPager2 to its current page's content. The work is posted to the page view so
     * it measures after the current layout pass.
     */
    private void updatePagerHeightForChild(View view, ViewPager2 viewPager) {
        if (view == null || viewPager == null) {
            return;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                // Measures with the page's own width fixed and an unspecified height, which yields
                // the height the content wants.
                int wMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY);
                int hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(wMeasureSpec, hMeasureSpec);
                // Layout params change only when the height differs. setLayoutParams requests a
                // new layout, which fires onGlobalLayout again; this check stops that cycle once
                // the height matches.
                if (viewPager.getLayoutParams().height != view.getMeasuredHeight()) {
                    ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                    layoutParams.height = view.getMeasuredHeight();
                    viewPager.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Pushes the data stored on mViewModel into the page at position: 0 trailers, 1 similar
     * videos, 2 reviews. It does nothing until initFragment has created detailPagerAdapter.
     */
    public void updatePagerData(int position) {
        if (detailPagerAdapter != null) {
            // The type check, not the index, decides which list each fragment receives.
            Fragment fragment = detailPagerAdapter.createFragment(position);
            if (fragment instanceof DetailTrailerFragment) {
                DetailTrailerFragment detailTrailerFragment = (DetailTrailerFragment) fragment;
                detailTrailerFragment.updateData(mViewModel.mTrailers);
            } else if (fragment instanceof SimilarFragment) {
                SimilarFragment similarFragment = (SimilarFragment) fragment;
                similarFragment.updateData(mViewModel.mSimilars);
            } else if (fragment instanceof ReviewFragment) {
                ReviewFragment reviewFragment = (ReviewFragment) fragment;
                reviewFragment.updateData(mViewModel.mReviewMetas);
            }
        }
    }

    /**
     * Loads the stored history for this video. Success, failure and a thrown exception all end by
     * setting fetchVideoDetailLiveData to 1, so whatever observes it always goes on, with
     * historyInfo null when no history was found.
     */
    public void queryHistory() {
        try {
            PlayServer.getInstance().queryHistory(mViewModel.mVideoId, new IProfileLocalDataCallback<HistoryAlbum>() {
                @Override
                public void onProfileAlbum(HistoryAlbum profileAlbum) {
                    // A null album is only logged; it is still stored, so historyInfo becomes
                    // null.
                    if (profileAlbum == null) {
                        Logger.e(TAG, "query history is null");
                    }

                    // historyInfo is stored before the live data fires, so observers read the new
                    // value.
                    mViewModel.historyInfo = profileAlbum;
                    mViewModel.fetchVideoDetailLiveData.setValue(1);
                }

                @Override
                public void onProfileAlbumList(List<HistoryAlbum> profileAlbumList) {
                }

                @Override
                public void failed(String errorCode, String errorMsg) {
                    mViewModel.historyInfo = null;
                    mViewModel.fetchVideoDetailLiveData.setValue(1);
                }
            });
        } catch (Exception e) {
            // Any exception from the call is handled like a failed lookup, so the detail flow is
            // not stalled.
            mViewModel.historyInfo = null;
            mViewModel.fetchVideoDetailLiveData.setValue(1);
            Logger.e(TAG, "query history exception.");
            e.printStackTrace();
        }
    }

    /**
     * Loads directors and actors. A non-null result is stored on mViewModel.mCast, which
     * clickDirectorSeeAll reads, and fills the person row; errors are only printed.
     */
    private void queryVideoCast() {
        mViewModel.mApi.queryCast(mViewModel.mVideoId, new APIDataListener<Cast>() {
            @Override
            public void onSuccess(Cast cast) {
                if (cast != null) {
                    mViewModel.mCast = cast;
                    updateDirector(cast);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Stores trailers and refreshes page 0; a null result leaves both untouched.
     */
    private void queryVideoTrailer() {
        mViewModel.mApi.queryTrailer(mViewModel.mVideoId, new APIDataListener<List<Trailer>>() {
            @Override
            public void onSuccess(List<Trailer> result) {
                if (result != null) {
                    // Stored even when the pager is not built yet, so the tab listener can deliver
                    // it later through updatePagerData.
                    mViewModel.mTrailers = result;

                    updatePagerData(0);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Stores similar titles and refreshes page 1, the SimilarFragment position.
     */
    private void querySimilarVideos() {
        mViewModel.mApi.querySimilarVideos(mViewModel.mVideoId, new APIDataListener<List<VideoMeta>>() {
            @Override
            public void onSuccess(List<VideoMeta> result) {
                if (result != null) {
                    mViewModel.mSimilars = result;

                    updatePagerData(1);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Stores user reviews and refreshes page 2, the ReviewFragment position.
     */
    private void queryUserReviewMeta() {
        mViewModel.mApi.queryUserReviewMeta(mViewModel.mVideoId, new APIDataListener<List<UserReviewMeta>>() {
            @Override
            public void onSuccess(List<UserReviewMeta> result) {
                if (result != null) {
                    mViewModel.mReviewMetas = result;

                    updatePagerData(2);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Publishes the profile info, which holds the favorite, watchlist and rating flags that
     * hasAddProfile and the button callbacks read and change; a null result publishes nothing.
     */
    private void queryVideoProfileInfo() {
        mViewModel.mApi.queryVideoProfileInfo(mViewModel.mVideoId, new APIDataListener<ProfileInfo>() {
            @Override
            public void onSuccess(ProfileInfo result) {
                if (result != null) {
                    mViewModel.mProfileInfoLiveData.setValue(result);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Stores awards on mViewModel only; nothing here redraws a view with them.
     */
    public void queryVideoAwards() {
        mViewModel.mApi.queryVideoAwards(mViewModel.mVideoId, new APIDataListener<List<MediaAward>>() {
            @Override
            public void onSuccess(List<MediaAward> result) {
                if (result != null) {
                    mViewModel.mMediaAwards = result;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Stores the synopsis on mViewModel only, for other parts of the screen to read.
     */
    public void queryVideoSynopsis() {
        mViewModel.mApi.queryVideoSynopsis(mViewModel.mVideoId, new APIDataListener<SynopsisMeta>() {
            @Override
            public void onSuccess(SynopsisMeta result) {
                if (result != null) {
                    mViewModel.mSynopsisMetas = result;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Stores the parents guide list on mViewModel without refreshing any view.
     */
    public void queryParentGuide() {
        mViewModel.mApi.queryParentGuide(mViewModel.mVideoId, new APIDataListener<List<ParentsGuide>>() {
            @Override
            public void onSuccess(List<ParentsGuide> result) {
                if (result != null) {
                    mViewModel.mParentsGuides = result;
                }
            }

            @Override
            public void onError(Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    private void queryCache() {
        // The cache check runs on the ThreadUtils executor, which is why results go out with
        // postValue.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // A video id of zero or less logs and returns without posting, so the cache button
                // keeps whatever state it had.
                if (mViewModel.mVideoId <= 0) {
                    Logger.e(TAG, "query cache failed!!!");
                    return;
                }

                if (PlayServer.getInstance().isCache(mViewModel.mVideoId)) {
                    mViewModel.mUpdateCacheUILiveData.postValue(true);
                } else {
                    mViewModel.mUpdateCacheUILiveData.postValue(false);
                }
            }
        });
    }

    /**
     * Opens the rating dialog, which sends a tracking event and submits scores through addRating.
     */
    public void clickRating(FragmentManager fragmentManager) {
        showRatingDialog(fragmentManager);
    }

    /**
     * Movies start play-source loading for the current video meta right away; for other types,
     * false goes to mShowVideoDialogLiveData, and clickCache posts true to the same live data, so
     * the flag tells the observer which button was pressed.
     */
    public void clickResource() {
        if (mViewModel.isMovie) {
            mViewModel.initPlaySource(mViewModel.mCurrentVideMetaLiveData.getValue(), false, false);
        } else {
            mViewModel.mShowVideoDialogLiveData.postValue(false);
        }
    }

    /**
     * Toggles favorite: hasAddProfile decides between add and remove.
     */
    public void clickFavorite() {
        clickProfileBtn(EnumDataType.FAVORITE);
    }

    public void clickWatchlist() {
        clickProfileBtn(EnumDataType.WATCHLIST);
    }

    /**
     * Sends the full cast, directors first then actors, to "/meta/starts"; it does nothing until
     * queryVideoCast has stored a cast.
     */
    public void clickDirectorSeeAll() {
        Cast cast = mViewModel.mCast;
        if (cast != null) {
            List<PersonBase> personBaseList = new ArrayList<>();
            if (null != cast.getDirectors() && cast.getDirectors().size() > 0) {
                personBaseList.addAll(cast.getDirectors());
            }
            if (null != cast.getActors() && cast.getActors().size() > 0) {
                personBaseList.addAll(cast.getActors());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("personList", (Serializable) personBaseList);
            ARouter.getInstance().build("/meta/starts")
                    .with(bundle)
                    .navigation();
        }
    }

    public void clickCache() {
        // When playback is forbidden the cache button does nothing at all.
        if (mViewModel.isForbiddenPlay()) {
            return;
        }
        // Movies go straight to the cache toggle; other types open the episode dialog with true,
        // so the user picks which episode to cache.
        if (mViewModel.isMovie) {
            clickProfileBtn(EnumDataType.CACHE);
        } else {
            mViewModel.mShowVideoDialogLiveData.postValue(true);
        }
    }

    /**
     * Turns loading on and runs the shared add-or-remove flow for one profile type. The checker's
     * hasAdd decides the branch: already added leads to onRemove, otherwise onAdd.
     */
    private void clickProfileBtn(EnumDataType dataType) {
        mViewModel.setLoading(true);
        clickProfileBtn(dataType, new ProfileChecker() {
            @Override
            public boolean hasAdd(ProfileAlbum album) {
                // CACHE asks PlayServer whether this video is cached, while FAVORITE and WATCHLIST
                // read the flags in the loaded profile info.
                boolean hasAdd = hasAddProfile(dataType, album);
                return hasAdd;
            }

            @Override
            public void onAdd(ProfileAlbum album) {
                // 收藏、缓存 - 添加
                if (dataType == EnumDataType.CACHE) {
                    // A play source list already on mViewModel is shown at once as a
                    // cache-download list, with no new request.
                    if (mViewModel.mCloudPlaySourceDoList.getValue() != null) {
                        ShowVideoInfo videoInfo = new ShowVideoInfo();
                        videoInfo.setCacheDownload(true);
                        // 直接显示 cacheplaysource 列表
                        mViewModel.showPlaySourceListDialogLiveData.postValue(videoInfo);
                    } else {
                        VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
                        if (detailMeta != null) {
                            // 电影 - 缓存
                            if (mViewModel.isMovie) {
                                // A movie with a linked source asks for its play sources with
                                // season 1 and episode 1; an unlinked one shows the net disk guide
                                // dialog instead.
                                if (detailMeta.getLinked() == 1) {
                                    mViewModel.queryPlaySourceList(mViewModel.mVideoId, 1, 1, false, true, false, false);
                                } else {
                                    mViewModel.mShowNetDiskGuideDialogLiveData.postValue(1);
                                }
                            } else {
                                // 节目 - 缓存
                                VideoMeta currentVideMeta = mViewModel.mCurrentVideMetaLiveData.getValue();
                                // Non-movie caching works on the currently selected episode and
                                // uses its own season and episode numbers; with no current episode
                                // it only logs.
                                if (currentVideMeta != null) {
                                    if (currentVideMeta.getLinked() == 1) {
                                        mViewModel.queryPlaySourceList(mViewModel.mVideoId, currentVideMeta.getSeason(), currentVideMeta.getEpisode(), false, true, false, false);
                                    } else {
                                        mViewModel.mShowNetDiskGuideDialogLiveData.postValue(1);
                                    }
                                } else {
                                    Logger.e(TAG, "current video meta not exist.");
                                }
                            }
                        } else {
                            Logger.e(TAG, "detail meta not exist.");
                        }
                    }
                }

                // Adding a favorite changes the local flag only after the server answers, and
                // posts the changed profile info so the button redraws.
                if (dataType == EnumDataType.FAVORITE) {
                    PlayServer.getInstance().addFavorite(album.getMetaId(), album.getPoster(), album.getBackdrop(),
                            album.getTitle(), album.getLinked(), album.getVideoType(), album.getRating(), new IStatusCallback() {
                                @Override
                                public void success() {
                                    Logger.i(TAG, "add favorite remote success");
                                    ProfileInfo profileInfo = mViewModel.mProfileInfoLiveData.getValue();
                                    if (profileInfo != null) {
                                        profileInfo.setHasFavored(true);
                                        mViewModel.mProfileInfoLiveData.postValue(profileInfo);
                                    }
                                    ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_add_favorites_success);
                                }

                                @Override
                                public void failed(String code, String error) {
                                    Logger.e(TAG, "add favorite failed, code: %s, error: %s", code, error);
                                    // Failure sets the flag back to false so the button matches
                                    // the server.
                                    ProfileInfo profileInfo = mViewModel.mProfileInfoLiveData.getValue();
                                    if (profileInfo != null) {
                                        profileInfo.setHasFavored(false);
                                        mViewModel.mProfileInfoLiveData.postValue(profileInfo);
                                    }

                                    // A null or empty code leaves codes null, so only the generic
                                    // error toast can follow.
                                    String[] codes = null;
                                    // split takes a regular expression, so the dot is escaped to
                                    // split on literal dots.
                                    if (!TextUtils.isEmpty(code)) {
                                        codes = code.split("\\.");
                                    }
                                    // The favorites-full toast is chosen only when the third
                                    // dot-separated part is exactly "23". Example: "1.5.23" splits
                                    // into three parts and gives the full toast; "1.23" has two
                                    // parts and gives the generic error.
                                    if (codes != null && codes.length >= 3 && codes[2].equals(String.valueOf(23))) {
                                        ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_favorites_full);
                                    } else {
                                        ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_update_favorites_error);
                                    }
                                }
                            });
                }

                // Watchlist add follows the same pattern as favorites, with its own flag and
                // toasts.
                if (dataType == EnumDataType.WATCHLIST) {
                    PlayServer.getInstance().addWatchList(album.getMetaId(), album.getPoster(), album.getBackdrop(),
                            album.getTitle(), album.getLinked(), album.getVideoType(), album.getRating(), new IStatusCallback() {
                                @Override
                                public void success() {
                                    Logger.i(TAG, "add watchlist remote success");
                                    ProfileInfo profileInfo = mViewModel.mProfileInfoLiveData.getValue();
                                    if (profileInfo != null) {
                                        profileInfo.setHasWatchlisted(true);
                                        mViewModel.mProfileInfoLiveData.postValue(profileInfo);
                                    }
                                    ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_added_to_watchlist);
                                }

                                @Override
                                public void failed(String code, String error) {
                                    Logger.e(TAG, "add watchlist failed, code: %s, error: %s", code, error);
                                    ProfileInfo profileInfo = mViewModel.mProfileInfoLiveData.getValue();
                                    if (profileInfo != null) {
                                        profileInfo.setHasWatchlisted(false);
                                        mViewModel.mProfileInfoLiveData.postValue(profileInfo);
                                    }

                                    String[] codes = null;
                                    if (!TextUtils.isEmpty(code)) {
                                        codes = code.split("\\.");
                                    }
                                    // Same code check as for favorites, but here a third part of
                                    // "24" selects the watchlist-full toast.
                                    if (codes != null && codes.length >= 3 && codes[2].equals(String.valueOf(24))) {
                                        ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_watchlist_full);
                                    } else {
                                        ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_update_watchlist_error);
                                    }
                                }
                            });
                }
            }

            // Reverses the profile entry for the button type.
            @Override
            public void onRemove(ProfileAlbum album) {
                // 收藏、缓存 - 取消
                if (dataType == EnumDataType.CACHE) {
                    // 删除本地缓存
                    boolean isSuccess = mViewModel.mVodCacheItemViewModel.removeCache(
                            mViewModel.mCurrentVideMetaLiveData.getValue()
                    );
                    // The toast, the cache UI state and the removal tracking event all follow the
                    // boolean returned by removeCache; a failed removal posts true so the button
                    // still shows the video as cached.
                    if (isSuccess) {
                        ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_detail_removed_from_cache);
                        mViewModel.mUpdateCacheUILiveData.postValue(false);

                        // tracking
                        TrackingManager.track_0605(mViewModel.mMediaMeta.getValue(),
                                mViewModel.mCurrentVideMetaLiveData.getValue(),
                                MfcTracking.OfflineActionType.Remove
                        );
                    } else {
                        ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_detail_removed_from_cache_error);
                        mViewModel.mUpdateCacheUILiveData.postValue(true);
                    }
                }

                // Favorite removal changes the local flag only on server success and sets it back
                // to true on failure.
                if (dataType == EnumDataType.FAVORITE) {
                    // 后台删除收藏
                    PlayServer.getInstance().removeFavorite(album.getMetaId(), new IStatusCallback() {
                        @Override
                        public void success() {
                            Logger.i(TAG, "delete favorite remote success");
                            ProfileInfo profileInfo = mViewModel.mProfileInfoLiveData.getValue();
                            if (profileInfo != null) {
                                profileInfo.setHasFavored(false);
                                mViewModel.mProfileInfoLiveData.postValue(profileInfo);
                            }
                            ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_remove_from_favorites);
                        }

                        @Override
                        public void failed(String code, String error) {
                            Logger.i(TAG, "delete favorite remote fail");
                            ProfileInfo profileInfo = mViewModel.mProfileInfoLiveData.getValue();
                            if (profileInfo != null) {
                                profileInfo.setHasFavored(true);
                                mViewModel.mProfileInfoLiveData.postValue(profileInfo);
                            }
                            ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_update_favorites_error);
                        }
                    });
                }

                // Watchlist removal mirrors favorite removal, using the watchlist flag and its
                // toasts.
                if (dataType == EnumDataType.WATCHLIST) {
                    // 后台删除 watchlist
                    PlayServer.getInstance().removeWatchList(album.getMetaId(), new IStatusCallback() {
                        @Override
                        public void success() {
                            Logger.i(TAG, "delete favorite remote success");
                            ProfileInfo profileInfo = mViewModel.mProfileInfoLiveData.getValue();
                            if (profileInfo != null) {
                                profileInfo.setHasWatchlisted(false);
                                mViewModel.mProfileInfoLiveData.postValue(profileInfo);
                            }
                            ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_removed_from_watchlist);
                        }

                        @Override
                        public void failed(String code, String error) {
                            ProfileInfo profileInfo = mViewModel.mProfileInfoLiveData.getValue();
                            if (profileInfo != null) {
                                profileInfo.setHasWatchlisted(true);
                                mViewModel.mProfileInfoLiveData.postValue(profileInfo);
                            }

                            ToastUtils.showToast(ContextProvider.getContext(), R.string.m_play_str_update_watchlist_error);
                        }
                    });
                }
            }

            @Override
            public void setIsCheck(ProfileAlbum album, boolean isChecked) {

            }

            @Override
            public void updateUi(boolean isChecked) {

            }
        });
    }

    /**
     * Reports whether the entry already exists for the button type. Types other than the three
     * checked leave the result false, which leads to onAdd.
     */
    private boolean hasAddProfile(EnumDataType dataType, ProfileAlbum album) {
        boolean hasAdded = false;
        if (dataType == EnumDataType.CACHE) {
            hasAdded = PlayServer.getInstance().isCache(mViewModel.mVideoId);
        }
        if (dataType == EnumDataType.FAVORITE) {
            // Assumes profile info has loaded; any exception here is caught in clickProfileBtn and
            // shown as the type's error toast.
            hasAdded = mViewModel.mProfileInfoLiveData.getValue().getHasFavored();
        }
        if (dataType == EnumDataType.WATCHLIST) {
            hasAdded = mViewModel.mProfileInfoLiveData.getValue().getHasWatchlisted();
        }
        return hasAdded;
    }

    /**
     * Profile album built on the first button press and reused by every later press on this
     * instance.
     */
    private ProfileAlbum mAlbum;

    /**
     * Runs the check and the add or remove on the ThreadUtils executor. The finally block clears
     * loading on every path, even though the callbacks started in onAdd and onRemove finish later.
     */
    private void clickProfileBtn(EnumDataType dataType, ProfileChecker checker) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean needAdd = false;
                try {
                    // Built once; later presses skip createAlbum even if the current episode has
                    // changed since.
                    if (mAlbum == null) {
                        mAlbum = createAlbum();
                    }
                    if (mAlbum != null) {
                        // An entry already present means this press removes it; an absent one
                        // means it adds it.
                        if (checker.hasAdd(mAlbum)) {
                            needAdd = false;
                        } else {
                            needAdd = true;
                        }

                        if (needAdd) {
                            checker.onAdd(mAlbum);
                        } else {
                            checker.onRemove(mAlbum);
                        }
                    } else {
                        // Without detail metadata no album can be built, so the press is only
                        // logged.
                        Logger.e(TAG, "create profile album is not exist!!!");
                        mViewModel.setLoading(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception thrown while checking or applying shows an error toast chosen
                    // by type: favorite, watchlist, or the cloud download message for every other
                    // type.
                    ToastUtils.showToast(ContextProvider.getContext(), dataType == EnumDataType.FAVORITE ? R.string.m_play_str_update_favorites_error
                            : dataType == EnumDataType.WATCHLIST ? R.string.m_play_str_update_watchlist_error : R.string.m_play_str_detail_cloud_download_error);
                } finally {
                    mViewModel.setLoading(false);
                }
            }
        });
    }

    /**
     * Builds the album from the detail metadata plus the current episode. It returns null until
     * the detail metadata has loaded, and with no current episode it uses season 1 and episode 1.
     */
    private ProfileAlbum createAlbum() {
        VideoMeta videoMeta = mViewModel.mCurrentVideMetaLiveData.getValue();
        VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
        if (detailMeta == null) {
            return null;
        }
        // The meta type's enum name is used as the video type string, with an empty string when
        // there is none.
        return DetailUtils.createAlbum(mViewModel.mVideoId,
                detailMeta.getPoster(),
                detailMeta.getTitle(),
                detailMeta.getMetaType() != null ? detailMeta.getMetaType().name() : "",
                videoMeta != null ? videoMeta.getEpisode() : 1,
                videoMeta != null ? videoMeta.getSeason() : 1,
                detailMeta.getBackdrop(), detailMeta.getLinked());
    }

    /**
     * Submits a score. Only a non-null response whose isSuccess is true stores the score on the
     * current profile info and posts true to mUpdateRatingUILiveData; an error posts false, and a
     * response that is not a success posts nothing.
     */
    public void addRating(long videoId, double score) {
        mViewModel.mApi.addRating(videoId, score, new APIDataListener<ResponseStatus>() {
            @Override
            public void onSuccess(ResponseStatus result) {
                if (result != null && result.isSuccess()) {
                    if (mViewModel.mProfileInfoLiveData.getValue() != null) {
                        // The score is written into the existing ProfileInfo object without
                        // republishing it; the rating UI is told through the separate live data on
                        // the next line.
                        mViewModel.mProfileInfoLiveData.getValue().setMyRating(score);
                    }
                    mViewModel.mUpdateRatingUILiveData.postValue(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                mViewModel.mUpdateRatingUILiveData.postValue(false);
                throwable.printStackTrace();
            }
        });
    }

    /**
     * Saves playback progress for the current episode. It returns without saving when either
     * metadata is null, duration is zero or less, position is negative, or a trailer is playing.
     */
    public void addHistory(CloudPlaySource cloudPlaySource, VideoMeta detailMeta, VideoMeta currentVideoMeta, long position, long duration) {
        if (currentVideoMeta == null || detailMeta == null || duration <= 0 || position < 0) {
            return;
        }
        if (mViewModel.isTrailer) {
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The smaller value is stored as progress and the larger as duration, so
                    // progress never exceeds duration. Example: position 5400 and duration 5000
                    // store 5000 and 5400.
                    long collectionTime = Math.min(position, duration);
                    long durationTime = Math.max(position, duration);
                    ProfileAlbum profileAlbum = new ProfileAlbum();
                    profileAlbum.setPoster(detailMeta.getPoster());
                    // Falls back to the poster when the detail metadata has no backdrop.
                    profileAlbum.setBackdrop(TextUtils.isEmpty(detailMeta.getBackdrop()) ? detailMeta.getPoster() : detailMeta.getBackdrop());
                    profileAlbum.setTitle(detailMeta.getTitle());
                    profileAlbum.setLinked(currentVideoMeta.getLinked());
                    profileAlbum.setVideoType(detailMeta.getMetaType() != null ? detailMeta.getMetaType().name() : "");
                    profileAlbum.setMetaId(detailMeta.getMetaId());
                    profileAlbum.setSeasonNo(currentVideoMeta.getSeason());
                    profileAlbum.setEpisodeNo(currentVideoMeta.getEpisode());
                    profileAlbum.setCollectionTime((int) collectionTime);
                    profileAlbum.setDuration((int) durationTime);
                    // Without a cloud source the resource id and resolution are empty strings and
                    // the cid is 0.
                    profileAlbum.setResId(cloudPlaySource != null ? cloudPlaySource.getResId() : "");
                    profileAlbum.setCid(cloudPlaySource != null ? cloudPlaySource.getCid() : 0L);
                    profileAlbum.setRating(currentVideoMeta.getRating());
                    // The played time comes from TrueTime rather than the device clock.
                    profileAlbum.setPlayedTime(TrueTime.getInstance().currentTimeMillis());
                    profileAlbum.setAccountId(PlayServer.getInstance().getUserId());
                    profileAlbum.setSubAccountId(PlayServer.getInstance().getSubAccountId());
                    profileAlbum.setResolution(cloudPlaySource != null ? cloudPlaySource.getResolution() : "");
                    profileAlbum.setVideoLangs(mViewModel.mCurrentAudioLang);

                    // The new album becomes historyInfo right away, before the PlayServer write
                    // finishes.
                    mViewModel.historyInfo = profileAlbum;


                    // Any exception while building or saving is logged and dropped, so playback
                    // goes on.
                    PlayServer.getInstance().addHistory(profileAlbum);
                } catch (Exception e) {
                    Logger.e(TAG, "add history exception");
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Opens the rating dialog with the detail metadata and the current profile info, after sending
     * its tracking event.
     */
    private void showRatingDialog(FragmentManager fragmentManager) {

        TrackingManager.track_0601(mViewModel.mMediaMeta.getValue());

        Bundle bundle = new Bundle();
        bundle.putSerializable(RatingDialog.KEY_VIDEO_META, mViewModel.mMediaMeta.getValue());
        bundle.putSerializable(RatingDialog.KEY_PROFILE_INFO, mViewModel.mProfileInfoLiveData.getValue());
        RatingDialog ratingDialog = RatingDialog.show(fragmentManager, bundle);
        ratingDialog.setOnRatingListener(new RatingDialog.OnRatingListener() {
            @Override
            public void onRating(double myRating) {
                // Only a score above zero is sent and closes the dialog; zero or less shows a
                // prompt toast and leaves the dialog open.
                if (myRating > 0) {
                    addRating(mViewModel.mVideoId, myRating);
                    ratingDialog.dismiss();

                } else {
                    ToastUtils.showToast(ContextProvider.getContext(), ContextProvider.getContext().getString(R.string.m_play_str_rating_toast));
                }
            }
        });
    }

    /**
     * Converts a dimension resource to pixels using the global context, so the item decorations
     * need no view context.
     */
    private int getDimensionPixelSize(@DimenRes int dimenRes) {
        return UiUtils.getDimensionPixelSize(ContextProvider.getContext(), dimenRes);
    }

    public void clean() {

    }

    /**
     * Passed to the trailer page: a chosen trailer turns loading on and is posted to
     * mPlayTrailerLiveData.
     */
    private DetailTrailerFragment.OnDetailTrailerListener onDetailTrailerListener = new DetailTrailerFragment.OnDetailTrailerListener() {
        @Override
        public void onTrailer(Trailer trailer) {
            mViewModel.setLoading(true);
            mViewModel.mPlayTrailerLiveData.postValue(trailer);
        }
    };

    /**
     * Passed to the similar page: a non-null title is posted to mPlaySimilarLiveData.
     */
    private SimilarFragment.OnSimilarListener onSimilarListener = new SimilarFragment.OnSimilarListener() {
        @Override
        public void onSimilar(VideoMeta videoMeta) {
            if (videoMeta != null) {
                mViewModel.mPlaySimilarLiveData.postValue(videoMeta);
            }
            // traking
            VideoMeta detailMeta = mViewModel.mMediaMeta.getValue();
            // Tracking needs both the detail meta id and the chosen title's meta id, so it is
            // skipped when either is missing.
            if (detailMeta != null && videoMeta != null) {
                TrackingManager.track_1301("video", detailMeta.getMetaId() + "", "more like this", "video", videoMeta.getMetaId() + "");
            }
        }
    };
}
