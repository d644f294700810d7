/*
 * Reports chip clicks by position only. The highlighted chip changes only through
 * setSelectedPosition, and list updates keep it.
 */
package com.cv.mobile.m.play.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

// The page chips of the episode dialog ("01-20", "21-40"); the dialog moves the selection itself.
public class EpisodeNavigationAdapter extends ChipAdapter {
    private OnItemClickListener mListener;

    public EpisodeNavigationAdapter(Context context) {
        super(context);
    }

    public void updateDataList(List<String> titles) {
        // setList may reset the selection, so the index is saved and put back: with page 2
        // selected, new titles keep page 2 highlighted.
        int selected = mSelected;
        setList(titles);
        mSelected = selected;
    }

    public void setSelectedPosition(int position) {
        mSelected = position;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    void onChipClick(View view, int position) {
        // Leaves mSelected unchanged, unlike AudioLangAdapter.
        if (mListener != null) {
            mListener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
