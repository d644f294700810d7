/*
 * Abstract data-binding class for the trailer-play layout that exposes its LinearLayout container
 * and its VodMediaPlayer as final fields. Both static factories resolve the same layout resource
 * with the default binding component. The subclass that the library creates supplies the two views
 * through the protected constructor.
 */
package com.cv.mobile.m.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cv.media.aar.R;
import com.cv.mobile.m.play.ui.VodMediaPlayer;

public abstract class MPlayLayoutAcitivityTrailerPlayBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout layoutPlayer;

  @NonNull
  public final VodMediaPlayer vodMediaPlayer;

  protected MPlayLayoutAcitivityTrailerPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutPlayer, VodMediaPlayer vodMediaPlayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutPlayer = layoutPlayer;
    this.vodMediaPlayer = vodMediaPlayer;
  }

  @NonNull
  public static MPlayLayoutAcitivityTrailerPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflateInternal inflates the layout under parent, adding it only when attachToParent is
    // true, and returns the binding created for it.
    return ViewDataBinding.<MPlayLayoutAcitivityTrailerPlayBinding>inflateInternal(inflater,
        R.layout.m_play_layout_acitivity_trailer_play, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of this layout; the cast holds only for the binding that the library
   * maps to this layout id.
   */
  public static MPlayLayoutAcitivityTrailerPlayBinding bind(@NonNull View view) {
    return (MPlayLayoutAcitivityTrailerPlayBinding) bind(DataBindingUtil.getDefaultComponent(), view,
        R.layout.m_play_layout_acitivity_trailer_play);
  }
}
