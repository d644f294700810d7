/*
 * Holds direct references to the four views of one episode row layout, whose root is a
 * LinearLayout. It offers inflate-then-bind and bind-an-existing-view entry points. bind resolves
 * each required child by id and fails with the resource name of the first one not found.
 */
package com.cv.mobile.m.play.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cv.media.aar.R;
import com.cv.mobile.c.ui.textview.BoldTextView;
import com.cv.mobile.c.ui.textview.FontTextView;

public final class MPlayLayoutEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontTextView episodeReleaseDate;

  @NonNull
  public final LinearLayout episodeRoot;

  @NonNull
  public final ImageView episodeStatusIv;

  @NonNull
  public final BoldTextView episodeTitle;

  private MPlayLayoutEpisodeBinding(@NonNull LinearLayout rootView,
      @NonNull FontTextView episodeReleaseDate, @NonNull LinearLayout episodeRoot,
      @NonNull ImageView episodeStatusIv, @NonNull BoldTextView episodeTitle) {
    this.rootView = rootView;
    this.episodeReleaseDate = episodeReleaseDate;
    this.episodeRoot = episodeRoot;
    this.episodeStatusIv = episodeStatusIv;
    this.episodeTitle = episodeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MPlayLayoutEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MPlayLayoutEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attach set to false, so the layout params come from parent while
    // attaching happens separately below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.m_play_layout_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MPlayLayoutEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path. id still holds the
    // id that was being searched, so the message names the missing view.
    missingId: {
      id = R.id.episode_releaseDate;
      FontTextView episodeReleaseDate = rootView.findViewById(id);
      if (episodeReleaseDate == null) {
        break missingId;
      }

      // The root needs no lookup; it is cast directly, so rootView must be a LinearLayout or this
      // throws ClassCastException.
      LinearLayout episodeRoot = (LinearLayout) rootView;

      id = R.id.episode_status_iv;
      ImageView episodeStatusIv = rootView.findViewById(id);
      if (episodeStatusIv == null) {
        break missingId;
      }

      id = R.id.episode_title;
      BoldTextView episodeTitle = rootView.findViewById(id);
      if (episodeTitle == null) {
        break missingId;
      }

      return new MPlayLayoutEpisodeBinding((LinearLayout) rootView, episodeReleaseDate, episodeRoot,
          episodeStatusIv, episodeTitle);
    }
    // Turns the numeric id into its resource name, for example the title view's entry, so the
    // exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
