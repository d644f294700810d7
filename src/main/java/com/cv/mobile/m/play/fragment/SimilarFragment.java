/*
 * Similar-titles tab: each row shows a video's title over its release date and rating, and a tap
 * hands the VideoMeta to the listener given to newInstance.
 */
package com.cv.mobile.m.play.fragment;

import com.cv.media.c.meta.model.VideoMeta;

public class SimilarFragment extends DetailTabFragment<VideoMeta> {
    private OnSimilarListener mListener;

    public interface OnSimilarListener {
        void onSimilar(VideoMeta videoMeta);
    }

    public static SimilarFragment newInstance(OnSimilarListener listener) {
        SimilarFragment fragment = new SimilarFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    protected String title(VideoMeta item) {
        return item.getTitle();
    }

    @Override
    protected String text(VideoMeta item) {
        return item.getReleaseDate() + "  ★ " + item.getRating();
    }

    @Override
    protected void onClick(VideoMeta item) {
        // mListener is set only in newInstance, so this needs the fragment to have been built
        // there.
        mListener.onSimilar(item);
    }
}
