/*
 * Binds one cache row to a CacheItemInfo. setVariable accepts only BR.cacheItem, stores it and
 * schedules a rebind. executeBindings registers the item's observable status as local field 0 and
 * writes both texts, so a later status change runs onFieldChange, marks the binding dirty and
 * rebinds the row.
 */
package com.cv.mobile.m.profile.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cv.media.c.profile.bean.CacheItemInfo;
import com.cv.mobile.m.profile.BR;

// profile_user_cache_item: binding_1 the title, binding_2 the download state (followed while bound)
public class ProfileUserCacheItemBindingImpl extends ViewDataBinding {
    private final TextView mboundView1;
    private final TextView mboundView2;
    private CacheItemInfo mCacheItem;
    private boolean mDirty = true;

    public ProfileUserCacheItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // No id map is needed: slot 0 is the root, and the two text views come from their
        // binding_1 and binding_2 tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, null));
    }

    private ProfileUserCacheItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1);
        mboundView1 = (TextView) bindings[1];
        mboundView2 = (TextView) bindings[2];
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
        if (variableId != BR.cacheItem) {
            return false;
        }
        mCacheItem = (CacheItemInfo) variable;
        invalidateAll();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        mDirty = true;
        return true;
    }

    @Override
    protected void executeBindings() {
        mDirty = false;
        // Registering on every pass moves the watch to the new item's status when the row gets
        // another item; the same status object stays registered.
        updateRegistration(0, mCacheItem == null ? null : mCacheItem.cacheStatus);
        mboundView1.setText(mCacheItem == null ? null : mCacheItem.title);
        // A null item clears both texts; otherwise the status shows as its toString, or as "null"
        // when it holds no value.
        mboundView2.setText(mCacheItem == null ? null : String.valueOf(mCacheItem.cacheStatus.get()));
    }
}
