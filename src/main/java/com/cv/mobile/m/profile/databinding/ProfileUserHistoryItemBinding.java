/*
 * Abstract data-binding class for the profile_user_history_item layout. It declares no view fields
 * or variables. Every inflate and bind overload goes to the data binding library through
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with this layout ID. The library returns
 * the concrete subclass. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), and the deprecated ones let the caller supply a
 * component.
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

public abstract class ProfileUserHistoryItemBinding extends ViewDataBinding {
  /**
   * Called by the concrete subclass. _localFieldCount sizes the observed-field slots that
   * ViewDataBinding keeps.
   */
  protected ProfileUserHistoryItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ProfileUserHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, which may be null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileUserHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ProfileUserHistoryItemBinding>inflateInternal(inflater, R.layout.profile_user_history_item, root, attachToRoot, component);
  }

  @NonNull
  public static ProfileUserHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ProfileUserHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null root with attachToRoot false leaves the inflated view detached and without layout
    // params from a container.
    return ViewDataBinding.<ProfileUserHistoryItemBinding>inflateInternal(inflater, R.layout.profile_user_history_item, null, false, component);
  }

  public static ProfileUserHistoryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileUserHistoryItemBinding bind(@NonNull View view, @Nullable Object component) {
    // bind resolves the binding for this view by layout ID. The result is cast to this abstract
    // type, so a view inflated from a different layout fails the cast.
    return (ProfileUserHistoryItemBinding)bind(component, view, R.layout.profile_user_history_item);
  }
}
