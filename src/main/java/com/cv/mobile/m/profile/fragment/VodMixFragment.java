/*
 * Routed fragment that shows one user album list. The type comes from its arguments under KEY_TYPE
 * and is handed to the view model, and initData then loads page 1.
 */
package com.cv.mobile.m.profile.fragment;

import android.widget.FrameLayout;

import com.cv.media.aar.R;
import com.cv.mobile.m.profile.databinding.ProfileFragmentMixBinding;
import com.cv.mobile.m.profile.viewmodel.BaseVodMixViewModel;
import com.alibaba.android.arouter.facade.annotation.Route;

// shows the list of the BaseVodMixViewModel.VodMixType given under KEY_TYPE
@Route(path = "/profile/p_profile_fragment_vod_mix")
public class VodMixFragment extends BaseVodMixFragment<BaseVodMixViewModel, ProfileFragmentMixBinding> {
    public static final String KEY_TYPE = "type";

    @Override
    public int getLayoutID() {
        return R.layout.profile_fragment_mix;
    }

    @Override
    protected int getBindingVariable() {
        return 0;
    }

    @Override
    public FrameLayout initFrameLayout() {
        // The layout's root must be a FrameLayout, or this cast fails.
        return (FrameLayout) mBinding.getRoot();
    }

    @Override
    protected void initView() {
        // The type is set before super.initView, so it is already known when the base fragment's
        // view setup runs.
        mViewModel.setType((BaseVodMixViewModel.VodMixType) requireArguments().getSerializable(KEY_TYPE));
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();
        mViewModel.refreshData();
    }
}
