/*
 * Wraps a layout whose root is itself the LabelView, so there are no child fields and bind only
 * checks and casts the given view. inflate builds it unattached and adds it to the parent when
 * asked.
 */
package com.cv.media.aar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cv.media.aar.R;
import com.cv.mobile.m.profile.view.LabelView;

@SuppressWarnings("all")
public final class ProfileLayoutVideoTagTextBinding implements ViewBinding {
  @NonNull
  private final LabelView rootView;

  private ProfileLayoutVideoTagTextBinding(@NonNull LabelView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LabelView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLayoutVideoTagTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileLayoutVideoTagTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.profile_layout_video_tag_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileLayoutVideoTagTextBinding bind(@NonNull View rootView) {
    // An explicit null check takes the place of the id lookups the other bindings use. Any
    // non-null view that is not a LabelView fails the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ProfileLayoutVideoTagTextBinding((LabelView) rootView);
  }
}
