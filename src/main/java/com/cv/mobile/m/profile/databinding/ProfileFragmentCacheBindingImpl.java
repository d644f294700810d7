/*
 * Binds the cache page layout to a CacheViewModel. The constructor maps the layout's views into an
 * array by tag and id, hands the app bar and list to the base class and marks everything dirty;
 * setting the view model, directly or through BR.viewmodel, schedules a rebind. executeBindings
 * watches the view model's cache LiveData as local field 0. Each new list then comes back through
 * onFieldChange, marks the binding dirty and triggers another rebind that updates the empty view's
 * visibility.
 */
package com.cv.mobile.m.profile.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.media.aar.R;
import com.cv.media.c.profile.bean.CacheItemInfo;
import com.cv.mobile.c.ui.appbar.AppBar;
import com.cv.mobile.m.profile.BR;
import com.cv.mobile.m.profile.viewmodel.CacheViewModel;

import java.util.List;

// binding_1 (the empty view) shows once the loaded cache list is empty
public class ProfileFragmentCacheBindingImpl extends ProfileFragmentCacheBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private final View mboundView1;
    private boolean mDirty = true;

    static {
        // Only the app bar and list are found by id; slot 0 is the root and slot 1 the
        // binding_1-tagged view, hence 4 slots below.
        sViewsWithIds.put(R.id.cache_appbar, 2);
        sViewsWithIds.put(R.id.rv_content, 3);
    }

    public ProfileFragmentCacheBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }

    private ProfileFragmentCacheBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1, (AppBar) bindings[2], (RecyclerView) bindings[3]);
        mboundView1 = (View) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        mDirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return mDirty;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != BR.viewmodel) {
            return false;
        }
        setViewmodel((CacheViewModel) variable);
        return true;
    }

    @Override
    public void setViewmodel(CacheViewModel viewmodel) {
        mViewmodel = viewmodel;
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        mDirty = true;
        return true;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        // A null view model passes null on, which drops any LiveData watched before.
        LiveData<List<CacheItemInfo>> data = mViewmodel == null ? null : mViewmodel.getLocalCacheData();
        updateLiveDataRegistration(0, data);
        List<CacheItemInfo> list = data == null ? null : data.getValue();
        // A list not yet posted (null) also keeps the empty view hidden.
        mboundView1.setVisibility(list != null && list.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
