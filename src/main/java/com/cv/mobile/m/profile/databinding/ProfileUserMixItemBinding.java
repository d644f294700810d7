/*
 * Gives the typed entry points for the mix item layout: it inflates that layout or attaches to an
 * existing view, and returns the concrete binding. Each overload without a component argument
 * fetches DataBindingUtil's default component and hands it to the deprecated overload that takes
 * one. The work is then passed to ViewDataBinding's inflateInternal or bind, with the layout id
 * fixed to profile_user_mix_item.
 */
package com.cv.mobile.m.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cv.media.aar.R;

public abstract class ProfileUserMixItemBinding extends ViewDataBinding {
  /**
   * Only subclasses create instances, passing the root view and the number of observable fields
   * they track.
   */
  protected ProfileUserMixItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ProfileUserMixItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true the inflated root is added to parent; parent may be null only
    // when it is false.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileUserMixItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The layout id ties this binding to profile_user_mix_item; inflating any other layout through
    // here would not yield this type.
    return ViewDataBinding.<ProfileUserMixItemBinding>inflateInternal(inflater, R.layout.profile_user_mix_item, parent, attachToParent, component);
  }

  @NonNull
  public static ProfileUserMixItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so root layout params from the XML are not resolved against a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileUserMixItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToParent false means the caller must add the root view itself.
    return ViewDataBinding.<ProfileUserMixItemBinding>inflateInternal(inflater, R.layout.profile_user_mix_item, null, false, component);
  }

  public static ProfileUserMixItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileUserMixItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from profile_user_mix_item.
    return (ProfileUserMixItemBinding)bind(component, view, R.layout.profile_user_mix_item);
  }
}
