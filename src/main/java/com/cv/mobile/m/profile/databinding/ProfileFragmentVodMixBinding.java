/*
 * Holds typed references to the views of the profile_fragment_vod_mix layout, whose root is a
 * FrameLayout. The inflate overloads build that layout, optionally attach it to a parent, and pass
 * the root to bind. bind looks up each required child by ID and either builds the binding or
 * throws a NullPointerException naming the first ID it could not find. All fields are final and
 * set only after every lookup has succeeded, so callers can read them without null checks.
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
import com.cv.mobile.c.ui.list.VerticalListView;
import com.cv.mobile.c.ui.textview.RegularTextView;

public final class ProfileFragmentVodMixBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows the ViewBinding return type to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RegularTextView emptyViewButton;

  @NonNull
  public final RegularTextView emptyViewContent;

  @NonNull
  public final ImageView emptyViewIcon;

  @NonNull
  public final RegularTextView emptyViewTitle;

  /**
   * This is the root view itself, not a child: bind casts rootView instead of searching for it, so
   * this field and getRoot return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final VerticalListView msgList;

  private ProfileFragmentVodMixBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull RegularTextView emptyViewButton,
      @NonNull RegularTextView emptyViewContent, @NonNull ImageView emptyViewIcon,
      @NonNull RegularTextView emptyViewTitle, @NonNull FrameLayout frameLayout,
      @NonNull VerticalListView msgList) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.emptyViewButton = emptyViewButton;
    this.emptyViewContent = emptyViewContent;
    this.emptyViewIcon = emptyViewIcon;
    this.emptyViewTitle = emptyViewTitle;
    this.frameLayout = frameLayout;
    this.msgList = msgList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFragmentVodMixBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFragmentVodMixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout's own root rather than the
    // parent. The parent only supplies layout params, and attaching happens solely through the
    // addView call below.
    View root = inflater.inflate(R.layout.profile_fragment_vod_mix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFragmentVodMixBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    // IDs are checked in field order. The first absent one ends the search, so only that ID is
    // reported even if several views are missing.
    missingId: {
      id = R.id.empty_view;
      LinearLayout emptyView = rootView.findViewById(id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.empty_view_button;
      RegularTextView emptyViewButton = rootView.findViewById(id);
      if (emptyViewButton == null) {
        break missingId;
      }

      id = R.id.empty_view_content;
      RegularTextView emptyViewContent = rootView.findViewById(id);
      if (emptyViewContent == null) {
        break missingId;
      }

      id = R.id.empty_view_icon;
      ImageView emptyViewIcon = rootView.findViewById(id);
      if (emptyViewIcon == null) {
        break missingId;
      }

      id = R.id.empty_view_title;
      RegularTextView emptyViewTitle = rootView.findViewById(id);
      if (emptyViewTitle == null) {
        break missingId;
      }

      // Cast instead of a lookup, so this step has no missing-view branch. A root of any other
      // type fails here with a ClassCastException.
      FrameLayout frameLayout = (FrameLayout) rootView;

      id = R.id.msgList;
      VerticalListView msgList = rootView.findViewById(id);
      if (msgList == null) {
        break missingId;
      }

      return new ProfileFragmentVodMixBinding((FrameLayout) rootView, emptyView, emptyViewButton,
          emptyViewContent, emptyViewIcon, emptyViewTitle, frameLayout, msgList);
    }
    // getResourceName turns the integer ID into its full name in the package:type/entry form, so
    // the message names the view instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
