/*
 * Binds a LinearLayout row holding a trailing image and a title text view of type RegularTextView.
 * The inflate overloads and bind share one path: the layout is inflated without attaching, is
 * optionally added to the parent, and then bind resolves the two children by id. Both public
 * fields are therefore non-null in any instance it returns.
 */
package com.cv.media.aar.databinding;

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

@SuppressWarnings("all")
public final class ProfileLayoutItemLineAvatarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final RegularTextView tvTitle;

  private ProfileLayoutItemLineAvatarBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivMore, @NonNull RegularTextView tvTitle) {
    this.rootView = rootView;
    this.ivMore = ivMore;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLayoutItemLineAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileLayoutItemLineAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below rather than to the inflater, so a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.profile_layout_item_line_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileLayoutItemLineAvatarBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // On a missing child the break carries the last assigned id out. If iv_more exists but
    // tv_title does not, the exception names tv_title.
    missingId: {
      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RegularTextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ProfileLayoutItemLineAvatarBinding((LinearLayout) rootView, ivMore, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
