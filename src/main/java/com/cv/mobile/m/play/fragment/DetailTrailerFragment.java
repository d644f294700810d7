/*
 * Trailer tab: each row shows a trailer's title and duration, and a tap passes the trailer to the
 * listener given to newInstance.
 */
package com.cv.mobile.m.play.fragment;

import android.text.format.DateUtils;

import com.cv.media.c.meta.model.Trailer;

public class DetailTrailerFragment extends DetailTabFragment<Trailer> {
    private OnDetailTrailerListener mListener;

    public interface OnDetailTrailerListener {
        void onTrailer(Trailer trailer);
    }

    public static DetailTrailerFragment newInstance(OnDetailTrailerListener listener) {
        DetailTrailerFragment fragment = new DetailTrailerFragment();
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    protected String title(Trailer item) {
        return item.getTitle();
    }

    @Override
    protected String text(Trailer item) {
        // formatElapsedTime reads its argument as seconds: 125 becomes "02:05" and 3725 becomes
        // "1:02:05".
        return DateUtils.formatElapsedTime(item.getDuration());
    }

    @Override
    protected void onClick(Trailer item) {
        // mListener is set only in newInstance, so this relies on the fragment having been built
        // there.
        mListener.onTrailer(item);
    }
}
