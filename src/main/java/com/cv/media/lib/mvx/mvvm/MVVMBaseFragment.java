/*
 * Fragment counterpart of the base activity. onCreateView inflates the binding. onViewCreated
 * creates and binds the view model and follows its loading flag, then calls initView and initData
 * in that order.
 */
package com.cv.media.lib.mvx.mvvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.cv.media.lib.common_utils.viewmodel.BaseViewModel;

public abstract class MVVMBaseFragment<VM extends BaseViewModel, B extends ViewDataBinding> extends Fragment {

    /**
     * null until onViewCreated, so it cannot be used in onCreateView.
     */
    protected VM mViewModel;
    protected B mBinding;

    public abstract int getLayoutID();

    protected abstract int getBindingVariable();

    protected abstract void initData();

    protected void initView() {
    }

    /**
     * Hides the loading indicator for the hosting activity through MVVMSupport.
     */
    public void hideLoading() {
        MVVMSupport.showLoading(getActivity(), false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, getLayoutID(), container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewModel = MVVMSupport.createViewModel(this, requireActivity().getApplication());
        if (getBindingVariable() != 0) {
            mBinding.setVariable(getBindingVariable(), mViewModel);
        }
        // Uses the view's lifecycle rather than the fragment's, so observers stop when the view is
        // destroyed and do not pile up when it is recreated.
        mBinding.setLifecycleOwner(getViewLifecycleOwner());
        mViewModel.getLoading().observe(getViewLifecycleOwner(), show -> MVVMSupport.showLoading(getActivity(), show));
        // initView runs before initData, and both run after mViewModel and mBinding are set.
        initView();
        initData();
    }
}
