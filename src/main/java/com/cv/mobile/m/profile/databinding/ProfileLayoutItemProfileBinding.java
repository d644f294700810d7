/*
 * Binds the profile_layout_item_profile layout, whose root is a LinearLayout, to a red-point view,
 * an item image and two text views, all found by ID. The lookups and fields match
 * ProfileItemProfileBinding; only the inflated layout resource differs. inflate builds the tree
 * and passes its root to bind, which either returns the filled binding or throws a
 * NullPointerException naming the first missing ID.
 */
package com.cv.mobile.m.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cv.media.aar.R;
import com.cv.mobile.c.ui.textview.RegularTextView;

public final class ProfileLayoutItemProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so any view class with this ID satisfies the lookup; callers must cast
   * to use anything beyond View methods.
   */
  @NonNull
  public final View ivMessageRedPoint;

  @NonNull
  public final ImageView ivProfileItem;

  @NonNull
  public final RegularTextView tvProfileName;

  @NonNull
  public final RegularTextView tvProfileUnreadNum;

  private ProfileLayoutItemProfileBinding(@NonNull LinearLayout rootView,
      @NonNull View ivMessageRedPoint, @NonNull ImageView ivProfileItem,
      @NonNull RegularTextView tvProfileName, @NonNull RegularTextView tvProfileUnreadNum) {
    this.rootView = rootView;
    this.ivMessageRedPoint = ivMessageRedPoint;
    this.ivProfileItem = ivProfileItem;
    this.tvProfileName = tvProfileName;
    this.tvProfileUnreadNum = tvProfileUnreadNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLayoutItemProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileLayoutItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the call returns this layout's root instead of the parent.
    // The parent contributes only layout params, and attaching is done by addView.
    View root = inflater.inflate(R.layout.profile_layout_item_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileLayoutItemProfileBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    // Lookups follow declaration order. For example, with iv_profile_item and tv_profile_name both
    // absent, the exception names only iv_profile_item.
    missingId: {
      id = R.id.iv_message_red_point;
      View ivMessageRedPoint = rootView.findViewById(id);
      if (ivMessageRedPoint == null) {
        break missingId;
      }

      id = R.id.iv_profile_item;
      ImageView ivProfileItem = rootView.findViewById(id);
      if (ivProfileItem == null) {
        break missingId;
      }

      id = R.id.tv_profile_name;
      RegularTextView tvProfileName = rootView.findViewById(id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tv_profile_unread_num;
      RegularTextView tvProfileUnreadNum = rootView.findViewById(id);
      if (tvProfileUnreadNum == null) {
        break missingId;
      }

      // The root is cast last, after all four views are found, so a root that is not a
      // LinearLayout throws a ClassCastException here.
      return new ProfileLayoutItemProfileBinding((LinearLayout) rootView, ivMessageRedPoint,
          ivProfileItem, tvProfileName, tvProfileUnreadNum);
    }
    // id holds the ID whose lookup returned null, since each break follows its own assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
