/*
 * Binds the profile_layout_item_avatar layout, whose root is a LinearLayout, to two image views
 * and a FrameLayout container found by ID. The inflate overloads build the tree and pass the root
 * to bind. bind returns the binding only when all three lookups succeed, and otherwise throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.cv.mobile.m.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cv.media.aar.R;

public final class ProfileLayoutItemAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivSelect;

  /**
   * A child found by ID, unlike the root, so it can be missing; its absence is reported like any
   * other lookup.
   */
  @NonNull
  public final FrameLayout layoutAvatar;

  private ProfileLayoutItemAvatarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAvatar, @NonNull ImageView ivSelect,
      @NonNull FrameLayout layoutAvatar) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivSelect = ivSelect;
    this.layoutAvatar = layoutAvatar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLayoutItemAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileLayoutItemAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach, so it returns the layout root; the parent only shapes its
    // layout params until addView runs.
    View root = inflater.inflate(R.layout.profile_layout_item_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileLayoutItemAvatarBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    // Checked in the order iv_avatar, iv_select, layout_avatar. The first null result stops the
    // checks, so at most one ID is ever reported.
    missingId: {
      id = R.id.iv_avatar;
      ImageView ivAvatar = rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_select;
      ImageView ivSelect = rootView.findViewById(id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.layout_avatar;
      FrameLayout layoutAvatar = rootView.findViewById(id);
      if (layoutAvatar == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after every child is found, so a wrongly typed root
      // surfaces as a ClassCastException here.
      return new ProfileLayoutItemAvatarBinding((LinearLayout) rootView, ivAvatar, ivSelect,
          layoutAvatar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
