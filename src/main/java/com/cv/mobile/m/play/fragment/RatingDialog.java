/*
 * Shows a rating dialog for one video. The static show builds the fragment around a
 * caller-supplied Bundle that holds a VideoMeta and a ProfileInfo under the two KEY_ constants,
 * and onCreateView reads them back to fill in the title and the user's current rating. Pressing
 * submit hands the bar's rating to the OnRatingListener if one was set; with no listener the press
 * does nothing.
 */
package com.cv.mobile.m.play.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cv.media.aar.R;
import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.ProfileInfo;

// Reports the chosen stars; the caller decides whether to dismiss.
public class RatingDialog extends DialogFragment {
    private static final String TAG = RatingDialog.class.getSimpleName();
    public static final String KEY_VIDEO_META = "key_video_meta";
    public static final String KEY_PROFILE_INFO = "key_profile_info";

    private OnRatingListener mListener;

    public interface OnRatingListener {
        void onRating(double myRating);
    }

    /**
     * The bundle becomes the fragment's arguments, which onCreateView reads back through
     * requireArguments; the dialog is added under TAG.
     */
    public static RatingDialog show(FragmentManager fm, Bundle bundle) {
        RatingDialog dialog = new RatingDialog();
        dialog.setArguments(bundle);
        dialog.show(fm, TAG);
        return dialog;
    }

    public void setOnRatingListener(OnRatingListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_play_dialog_rating, container, false);
        VideoMeta meta = (VideoMeta) requireArguments().getSerializable(KEY_VIDEO_META);
        ProfileInfo info = (ProfileInfo) requireArguments().getSerializable(KEY_PROFILE_INFO);
        RatingBar bar = view.findViewById(R.id.rating_bar);
        ((TextView) view.findViewById(R.id.rating_title)).setText(meta != null ? meta.getTitle() : null);
        // With no ProfileInfo the bar starts at zero stars; otherwise the stored rating is
        // narrowed to float.
        bar.setRating(info != null ? (float) info.getMyRating() : 0);
        view.findViewById(R.id.rating_submit).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onRating(bar.getRating());
            }
        });
        return view;
    }
}
