/*
 * Recycler adapter for CacheItemInfo rows; it passes its layout id and binding-variable id to
 * HolderRecyclerAdapter and adds nothing else.
 */
package com.cv.mobile.m.profile.adapter;

import android.content.Context;

import com.cv.media.c.profile.bean.CacheItemInfo;
import com.cv.media.lib.mvx.mvvm.HolderRecyclerAdapter;

public class ProfileCacheAdapter extends HolderRecyclerAdapter<CacheItemInfo> {
    public ProfileCacheAdapter(Context context, int layoutId, int variableId) {
        super(context, layoutId, variableId);
    }
}
