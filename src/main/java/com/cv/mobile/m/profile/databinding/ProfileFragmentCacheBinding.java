/*
 * Abstract binding for the cache page layout. It exposes the app bar and content RecyclerView
 * passed in by the subclass constructor, and keeps the CacheViewModel field that the subclass's
 * setViewmodel fills and its executeBindings reads.
 */
package com.cv.mobile.m.profile.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.mobile.c.ui.appbar.AppBar;
import com.cv.mobile.m.profile.viewmodel.CacheViewModel;

public abstract class ProfileFragmentCacheBinding extends ViewDataBinding {
    public final AppBar cacheAppbar;
    public final RecyclerView rvContent;
    protected CacheViewModel mViewmodel;

    protected ProfileFragmentCacheBinding(Object bindingComponent, View root, int localFieldCount, AppBar cacheAppbar,
            RecyclerView rvContent) {
        super(bindingComponent, root, localFieldCount);
        this.cacheAppbar = cacheAppbar;
        this.rvContent = rvContent;
    }

    public abstract void setViewmodel(CacheViewModel viewmodel);
}
