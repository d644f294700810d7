/*
 * Binds a RelativeLayout item holding a single RegularTextView. inflate creates the root without
 * attaching it, adds it to the parent only when attachToParent is true, and hands it to bind. bind
 * resolves the one child by id or throws, so the public field is never null in a returned
 * instance.
 */
package com.cv.media.aar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cv.media.aar.R;
import com.cv.mobile.c.ui.textview.RegularTextView;

@SuppressWarnings("all")
public final class SettingsItemSpinnerEditTextBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RegularTextView purePlayerSubsListItem;

  private SettingsItemSpinnerEditTextBinding(@NonNull RelativeLayout rootView,
      @NonNull RegularTextView purePlayerSubsListItem) {
    this.rootView = rootView;
    this.purePlayerSubsListItem = purePlayerSubsListItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsItemSpinnerEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemSpinnerEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.settings_item_spinner_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemSpinnerEditTextBinding bind(@NonNull View rootView) {
    int id;
    // If the lookup fails, id still holds R.id.pure_player_subs_list_item and the exception
    // message carries its resource name.
    missingId: {
      id = R.id.pure_player_subs_list_item;
      RegularTextView purePlayerSubsListItem = rootView.findViewById(id);
      if (purePlayerSubsListItem == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast to succeed.
      return new SettingsItemSpinnerEditTextBinding((RelativeLayout) rootView, purePlayerSubsListItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
