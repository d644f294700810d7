/*
 * View binding for a title bar holding back and share icons, whose RelativeLayout root is itself
 * the bar. bind looks up both icons under the given root and either returns a complete binding or
 * throws a NullPointerException naming a missing id.
 */
package com.cv.mobile.m.play.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.cv.media.aar.R;

public final class MPlayLayoutActivityCommonTitleBinding implements ViewBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivShare;
    @NonNull
    public final RelativeLayout titleBar;

    private MPlayLayoutActivityCommonTitleBinding(RelativeLayout titleBar, ImageView ivBack, ImageView ivShare) {
        this.titleBar = titleBar;
        this.ivBack = ivBack;
        this.ivShare = ivShare;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return titleBar;
    }

    // the include's id replaces the root's id title_bar, so the root itself is the title bar
    @NonNull
    public static MPlayLayoutActivityCommonTitleBinding bind(@NonNull View rootView) {
        int id = R.id.iv_back;
        ImageView ivBack = rootView.findViewById(id);
        ImageView ivShare = rootView.findViewById(R.id.iv_share);
        if (ivBack == null || ivShare == null) {
            // When both icons are missing, id stays iv_back, so the message names the back icon.
            id = ivBack == null ? id : R.id.iv_share;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The cast expects rootView to be a RelativeLayout; any other view type throws
        // ClassCastException here.
        return new MPlayLayoutActivityCommonTitleBinding((RelativeLayout) rootView, ivBack, ivShare);
    }
}
