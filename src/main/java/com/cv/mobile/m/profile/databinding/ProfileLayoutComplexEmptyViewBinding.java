/*
 * Binds the profile_layout_complex_empty_view layout. Its LinearLayout root is itself the empty
 * view, and it contains a button, a child layout, content text, an icon and a title. inflate
 * builds the tree and hands the root to bind. bind casts the root for the emptyView field, looks
 * up the other five views by ID, and either returns the binding or throws a NullPointerException
 * naming the first absent ID.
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

public final class ProfileLayoutComplexEmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind fills it by casting the root, so emptyView and getRoot refer to
   * one LinearLayout.
   */
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RegularTextView emptyViewButton;

  @NonNull
  public final LinearLayout emptyViewChildLayout;

  @NonNull
  public final RegularTextView emptyViewContent;

  @NonNull
  public final ImageView emptyViewIcon;

  @NonNull
  public final RegularTextView emptyViewTitle;

  private ProfileLayoutComplexEmptyViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyView, @NonNull RegularTextView emptyViewButton,
      @NonNull LinearLayout emptyViewChildLayout, @NonNull RegularTextView emptyViewContent,
      @NonNull ImageView emptyViewIcon, @NonNull RegularTextView emptyViewTitle) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.emptyViewButton = emptyViewButton;
    this.emptyViewChildLayout = emptyViewChildLayout;
    this.emptyViewContent = emptyViewContent;
    this.emptyViewIcon = emptyViewIcon;
    this.emptyViewTitle = emptyViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLayoutComplexEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileLayoutComplexEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so inflate returns the layout root, not the parent. When the
    // caller asks to attach, addView does it afterwards.
    View root = inflater.inflate(R.layout.profile_layout_complex_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileLayoutComplexEmptyViewBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID left in id.
    int id;
    missingId: {
      // The root stands in for the empty view, so there is no lookup and no break at this step. id
      // is first assigned at the next lookup, before any break can read it.
      LinearLayout emptyView = (LinearLayout) rootView;

      id = R.id.empty_view_button;
      RegularTextView emptyViewButton = rootView.findViewById(id);
      if (emptyViewButton == null) {
        break missingId;
      }

      id = R.id.empty_view_child_layout;
      LinearLayout emptyViewChildLayout = rootView.findViewById(id);
      if (emptyViewChildLayout == null) {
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

      // rootView is passed twice, once as the root and once as emptyView. A root that is not a
      // LinearLayout throws a ClassCastException at the earlier cast, before any lookup.
      return new ProfileLayoutComplexEmptyViewBinding((LinearLayout) rootView, emptyView,
          emptyViewButton, emptyViewChildLayout, emptyViewContent, emptyViewIcon,
          emptyViewTitle);
    }
    // getResourceName converts the numeric ID left by the failed lookup into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
