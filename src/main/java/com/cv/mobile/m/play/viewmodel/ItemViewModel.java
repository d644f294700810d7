/*
 * Base for item view models; stores the page view model given at construction for subclasses.
 */
package com.cv.mobile.m.play.viewmodel;

import com.cv.media.lib.common_utils.viewmodel.BaseViewModel;

public abstract class ItemViewModel<VM extends BaseViewModel> {
    protected VM mViewModel;

    public ItemViewModel(VM viewModel) {
        mViewModel = viewModel;
    }
}
