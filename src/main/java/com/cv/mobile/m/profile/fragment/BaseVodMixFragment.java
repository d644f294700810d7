/*
 * Shared screen for the profile album lists (watchlist, favorites, watched, history, offline),
 * parameterised by the view model's type. initView pulls views out of the subclass's FrameLayout
 * and sets the title and empty-state icon. initData, which must run after it, builds a
 * three-column grid adapter and then wires the observer, click handlers and pull/scroll callbacks.
 * The view model's album LiveData drives every list update. Its isLoading flag is set when a page
 * load starts and cleared when data arrives, which keeps scroll-to-end from stacking requests.
 * Visibility changes time how long the page is shown and report that duration to tracking.
 */
package com.cv.mobile.m.profile.fragment;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cv.media.aar.R;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.media.c.interfaces.service.play.IPlayService;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.tracking.MfcTracking;
import com.cv.media.lib.mvx.mvvm.MVVMBaseFragment;
import com.cv.media.lib.tracker.TrackingService;
import com.cv.mobile.c.ui.appbar.AppBar;
import com.cv.mobile.c.ui.dialog.NoticeDialog;
import com.cv.mobile.c.ui.list.VerticalListView;
import com.cv.mobile.m.profile.adapter.VodMixAdapter;
import com.cv.mobile.m.profile.viewmodel.BaseVodMixViewModel;
import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class BaseVodMixFragment<VM extends BaseVodMixViewModel, T extends ViewDataBinding> extends MVVMBaseFragment<VM, T> {
    private AppBar appBar;
    private TextView titleView;
    private TextView contentView;
    private VerticalListView refreshListView;
    private LinearLayout emptyLayout;
    private ImageView icon;
    private VodMixAdapter adapter;
    /**
     * Time the page last became visible; 0 means no visible period is open.
     */
    private long startTime;
    @Override
    protected void initView() {
        super.initView();
        // Subclasses supply the container, and every view lookup below depends on its layout
        // holding these ids.
        FrameLayout frameLayout = initFrameLayout();
        refreshListView = frameLayout.findViewById(R.id.vodmix_verticalListView);
        appBar = frameLayout.findViewById(R.id.profile_vodmix_appbar);
        emptyLayout = frameLayout.findViewById(R.id.empty_view);
        icon = frameLayout.findViewById(R.id.empty_view_icon);
        titleView = frameLayout.findViewById(R.id.empty_view_title);
        contentView = frameLayout.findViewById(R.id.empty_view_content);
        // Puts the delete icon on button slot 1; initClickListener later attaches the delete-all
        // handler to the right button.
        appBar.setButtonResource(1, R.mipmap.profile_delete);
        setTitleAndEmptyLayout();
    }

    @Override
    protected void initData() {
        // Adapter diffing treats two albums as the same row when their meta ids match, and
        // unchanged when equals holds. Rows then animate as updates instead of being rebound.
        adapter = new VodMixAdapter(getContext(),mViewModel.getType(),new DiffUtil.ItemCallback<ProfileAlbum>() {
            @Override
            public boolean areItemsTheSame(@NonNull ProfileAlbum oldItem, @NonNull ProfileAlbum newItem) {
                return oldItem.getMetaId() == newItem.getMetaId();
            }

            @Override
            public boolean areContentsTheSame(@NonNull ProfileAlbum oldItem, @NonNull ProfileAlbum newItem) {
                return Objects.equals(oldItem, newItem);
            }
        });
        refreshListView.setAdapter(adapter);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        refreshListView.getRv().setLayoutManager(layoutManager);
        // Listener wiring comes after the adapter is assigned, since initClickListener
        // dereferences adapter.
        initListener();
        initClickListener();
        initRerefreshListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void initListener(){
        mViewModel.getAlbumList().observe(this,new Observer<List<T>>() {
            @Override
            public void onChanged(List<T> profileAlbums) {
                // Any new list, including the result of a refresh, delete or load-more, ends both
                // the pull-refresh and the load-more spinners and reopens loading.
                hideLoading();
                mViewModel.isLoading = false;
                refreshListView.uiRefresh(false);
                refreshListView.uiLoadingForMore(false);
                // Reads the current LiveData value rather than the callback argument; a null value
                // becomes an empty list so the empty state shows.
                List<ProfileAlbum> albums = (List<ProfileAlbum>) mViewModel.getAlbumList().getValue();
                if (albums == null) {
                    albums = new ArrayList<>();
                }
                updateData(albums);
            }
        });
    }
    public void setTitleAndEmptyLayout(){
        // Types outside these five cases leave the title and icon untouched.
        switch (mViewModel.getType()) {
            case PROFILE_WATCHLIST:
                appBar.setTitle(R.string.profile_watchlist);
                icon.setImageResource(R.drawable.c_ui_ic_watchlist);
                break;
            case PROFILE_FAVORITE:
                appBar.setTitle(R.string.profile_favorite);
                icon.setImageResource(R.drawable.c_ui_ic_favorites);
                break;
            case PROFILE_WATCHED:
                appBar.setTitle(R.string.profile_user_already_watched);
                icon.setImageResource(R.drawable.c_ui_ic_watched);
                break;
            case PROFILE_HISTORY:
                appBar.setTitle(R.string.profile_user_history);
                icon.setImageResource(R.drawable.c_ui_ic_history);
                break;
            case PROFILE_CACHE:
                appBar.setTitle(R.string.profile_offline);
                icon.setImageResource(R.drawable.c_ui_ic_watchoffline);
                break;
        }
    }

    public void updateData(List<ProfileAlbum> data){
        // The same list goes both to setData and to updateDataList before the count is checked.
        adapter.setData(data);
        adapter.updateDataList(data);
        if(adapter.getItemCount() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the empty view's space in the layout.
            emptyLayout.setVisibility(View.INVISIBLE);
        }
    }

    public abstract FrameLayout initFrameLayout();

    public void initClickListener(){
        AppBar.RightButtonListener listener = new AppBar.RightButtonListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                // Not cancelable, so the user must choose yes or cancel; only yes clears the whole
                // list through the view model.
                NoticeDialog.builder(getActivity()).setMsg(R.string.profile_confirm_delete_all_item)
                        .setPositiveButton(R.string.profile_yes,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mViewModel.deleteAllItems();
                            }
                        })
                        .setNegativeButton(R.string.c_ui_cancel, null)
                        .setCancelable(false).show();
            }
        };

        appBar.setRightButtonListener(listener);
        adapter.setOnItemClickLitener(new VodMixAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(ProfileAlbum baseMetaDO) {
                // A null album is ignored.
                if(baseMetaDO != null){
                    VideoMeta videoMeta = new VideoMeta();
                    videoMeta.setSeason(baseMetaDO.getSeasonNo());
                    videoMeta.setEpisode(baseMetaDO.getEpisodeNo());
                    // The play service is looked up through ARouter on each click; season and
                    // episode travel in a VideoMeta next to the album's meta id.
                    IPlayService iPlayService = ARouter.getInstance().navigation(IPlayService.class);
                    iPlayService.startVodPlayActivity(BaseVodMixFragment.this.getActivity(),baseMetaDO.getMetaId(),videoMeta,false);
                }
            }
        });

        adapter.setOnItemLongClickLitener(new VodMixAdapter.OnItemLongClickLitener() {
            @Override
            public void onItemLongClick(int position, ProfileAlbum baseMetaDO) {
                NoticeDialog.builder(getActivity()).setMsg(R.string.profile_confirm_delete_item)
                        .setPositiveButton(R.string.profile_yes,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The captured album, not the position, identifies which item the
                                // view model deletes.
                                mViewModel.deleteItem(baseMetaDO);
                            }
                        })
                        .setNegativeButton(R.string.c_ui_cancel, null)
                        .setCancelable(false).show();
            }
        });
    }
    public void initRerefreshListener(){
        refreshListView.addCallBack(new VerticalListView.ActionCallBack() {
            @Override
            public void onRefreshAction() {
                // Pull-to-refresh always asks for a reload; the spinner stops when the observer
                // sees the new list.
                mViewModel.refreshData();
            }

            @Override
            public void onScrollToEndAction() {
                // Loads the next page only when more pages remain and none is in flight. Example:
                // two quick scroll-to-end events call loadMore once, because the first sets
                // isLoading true and it stays true until the observer fires.
                if (mViewModel.hasNext && !mViewModel.isLoading) {
                    mViewModel.isLoading = true;
                    refreshListView.uiLoadingForMore(true);
                    mViewModel.loadMore();
                }
            }

            @Override
            public void onScrollToCloseToEndAction() {

            }
        });
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        String pageName = "";
        Long page_code = 0L;
        // Maps the list type to the page name and code reported with the duration; an unmatched
        // type reports an empty name and code 0.
        switch (mViewModel.getType()) {
            case PROFILE_WATCHLIST:
                pageName = "WatchListFragment";
                page_code = 51L;
                break;
            case PROFILE_FAVORITE:
                pageName = "FavoriteFragment";
                page_code = 50L;
                break;
            case PROFILE_WATCHED:
                pageName = "AlreadyWatchedFragment";
                page_code = 49L;
                break;
            case PROFILE_HISTORY:
                pageName = "HistoryFragment";
                page_code = 48L;
                break;
            case PROFILE_CACHE:
                pageName = "CachedFragment";
                page_code = 35L;
                break;
        }
        if (isVisibleToUser) {
            startTime = System.currentTimeMillis();
        } else {
            // Reports only when a visible period was recorded, then resets to 0 so a second hide
            // does not report again. Example: shown at t=1000 ms and hidden at t=4000 ms reports
            // 3000 ms once.
            if (startTime > 0L) {
                Log.d("tracking", "------>VodFragment duration = " + (System.currentTimeMillis() - startTime));
                TrackingService.get(MfcTracking.class).track_0401(null, pageName,
                        page_code, null,
                        System.currentTimeMillis() - startTime);
                startTime = 0L;
            }
        }
    }
}
