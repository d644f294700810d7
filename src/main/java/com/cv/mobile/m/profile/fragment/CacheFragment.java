/*
 * Shows offline downloads in a three-column grid and reacts to taps according to each item's
 * download state. Loading starts first, then the adapter is built and attached, then local cache
 * LiveData is observed to push each new list into it. The fragment acts as the adapter's click
 * listener: a tap plays, pauses or resumes an item, and a long press or the app-bar button deletes
 * after confirmation. Resuming over a non-Wi-Fi network is held back by a settings check.
 */
package com.cv.mobile.m.profile.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cv.media.aar.R;
import com.cv.media.c.interfaces.service.play.IPlayService;
import com.cv.media.c.interfaces.service.settings.ISettingsService;
import com.cv.media.c.profile.bean.CacheItemInfo;
import com.cv.media.lib.hardware.network.NetworkManager;
import com.cv.media.lib.mvx.mvvm.HolderRecyclerAdapter;
import com.cv.media.lib.mvx.mvvm.MVVMBaseFragment;
import com.cv.media.lib.ui.recyclerview.SpaceItemDecoration;
import com.cv.mobile.c.ui.appbar.AppBar;
import com.cv.mobile.c.ui.dialog.NoticeDialog;
import com.cv.mobile.c.ui.utils.DensityUtil;
import com.cv.mobile.m.profile.BR;
import com.cv.mobile.m.profile.adapter.ProfileCacheAdapter;
import com.cv.mobile.m.profile.databinding.ProfileFragmentCacheBinding;
import com.cv.mobile.m.profile.viewmodel.CacheViewModel;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Other modules open this fragment by this ARouter path.
 */
@Route(path = "/profile/p_profile_fragment_watch_offline")
public class CacheFragment extends MVVMBaseFragment<CacheViewModel, ProfileFragmentCacheBinding> implements HolderRecyclerAdapter.OnItemClickListener<CacheItemInfo> {

    private ProfileCacheAdapter mAlbumAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.profile_fragment_cache;
    }

    @Override
    public int getBindingVariable() {
        // The layout's viewmodel variable receives the view model.
        return BR.viewmodel;
    }

    @Override
    protected void initData() {
        // The load is requested before the observer is attached; results are still delivered if
        // the LiveData keeps its latest value.
        mViewModel.loadCacheData();
        // Each row is inflated from profile_user_cache_item and gets its CacheItemInfo through the
        // cacheItem variable.
        mAlbumAdapter = new ProfileCacheAdapter(getActivity(), R.layout.profile_user_cache_item, BR.cacheItem);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mBinding.rvContent.setLayoutManager(mLayoutManager);
        // 5 dp is converted to pixels for the current display density before it becomes the grid
        // spacing.
        mBinding.rvContent.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(getActivity(), 5)));
        mBinding.rvContent.setAdapter(mAlbumAdapter);
        mViewModel.getLocalCacheData().observe(this, list -> mAlbumAdapter.updateList(list));

        mAlbumAdapter.setOnItemClickListener(this);

        // Button slot 1 shows the delete icon; the right-button listener below confirms before
        // deleting everything.
        mBinding.cacheAppbar.setButtonResource(1, R.mipmap.profile_delete);
        mBinding.cacheAppbar.setRightButtonListener(new AppBar.RightButtonListener() {
            @Override
            public void onClick(ClickEvent clickEvent) {
                NoticeDialog.builder(getActivity())
                        .setMsg(R.string.profile_confirm_delete_all_item)
                        .setPositiveButton(R.string.profile_yes, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mViewModel.deleteAllItem();
                            }
                        })
                        .setNegativeButton(R.string.c_ui_cancel, null)
                        .setCancelable(false).show();
            }
        });
    }

    @Override
    public void onItemClick(CacheItemInfo data, int position) {
        // Reads the item's observable status at tap time. States outside these five cases do
        // nothing.
        switch (data.cacheStatus.get()){
            case FINISHED:
                // A finished item plays from local storage, looked up by its download id.
                ARouter.getInstance().navigation(IPlayService.class).startPlayFromCache(getActivity(),data.downloadId);
                break;
            case DOWNLOADING:
            case QUEUE:
                // Both active download and queued items are paused by a tap.
                mViewModel.pauseCacheItem(data);
                break;
            case FAILED:
            case PAUSE:
                resumeDownload(data);
                break;
        }
    }

    private void resumeDownload(CacheItemInfo data) {
        try {
            // Resumes only on Wi-Fi or when the setting allows caching over mobile data; otherwise
            // a dialog offers the settings page and the download stays paused.
            if (!NetworkManager.getInstance().isWifiConnected() && (!ARouter.getInstance().navigation(ISettingsService.class).cacheMobileTraffic())) {
                NoticeDialog.builder(getActivity())
                        .setMsg(getString(R.string.profile_allow_cache_mobile_network))
                        .setPositiveButton(R.string.profile_go_to_settings, v -> ARouter.getInstance().build("/settings/p_setting").navigation())
                        .setNegativeButton(R.string.c_ui_cancel, v -> {
                        })
                        .show();
            }else{
                mViewModel.resumeCacheItem(data);
            }
        }catch (Exception e){
            // If the network or settings check throws, the download is resumed anyway.
            mViewModel.resumeCacheItem(data);
            e.printStackTrace();
        }
    }

    @Override
    public void onItemLongClick(CacheItemInfo data, int position) {
        // Unlike the delete-all dialog this one has a title and no setCancelable(false); only OK
        // deletes the item.
        NoticeDialog.builder(getContext()).setTitle(R.string.c_ui_dialog_notice_title).setMsg(R.string.profile_confirm_delete_item)
                .setPositiveButton(R.string.c_ui_ok, v -> mViewModel.deleteAlbum(data)).setNegativeButton(R.string.c_ui_cancel, null).show();
    }
}
