/*
 * Base activity that wires data binding to a view model. onCreate inflates the layout, creates and
 * binds the view model, follows its loading flag through MVVMSupport, and then calls initData.
 */
package com.cv.media.lib.mvx.mvvm;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cv.media.lib.common_utils.viewmodel.BaseViewModel;

public abstract class MVVMBaseActivity<VM extends BaseViewModel, B extends ViewDataBinding> extends AppCompatActivity {

    protected VM mViewModel;
    protected B mBinding;

    public abstract int getLayoutID();

    protected abstract int getBindingVariable();

    protected abstract void initData();

    /**
     * Returns null by default; subclasses may return a page index.
     */
    public Long pageIdentifierIndex() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, getLayoutID());
        mViewModel = MVVMSupport.createViewModel(this, getApplication());
        // A variable id of 0 skips binding the view model into the layout.
        if (getBindingVariable() != 0) {
            mBinding.setVariable(getBindingVariable(), mViewModel);
        }
        // Lets LiveData referenced in the layout update the views while this activity is active.
        mBinding.setLifecycleOwner(this);
        mViewModel.getLoading().observe(this, show -> MVVMSupport.showLoading(this, show));
        // Runs last, so subclasses can use mBinding and mViewModel here.
        initData();
    }
}
