/*
 * A chip row of audio languages built on ChipAdapter, which holds the list and the selected index.
 * This class adds the original mark to labels and reports each click with the clicked language.
 */
package com.cv.mobile.m.play.adapter;

import android.content.Context;
import android.view.View;

import com.cv.media.aar.R;

import java.util.List;

public class AudioLangAdapter extends ChipAdapter {
    private List<String> mOrigList;
    private OnItemClickLitener mListener;

    public AudioLangAdapter(Context context) {
        super(context);
    }

    // The first language is selected; languages in audioOrigList are marked original.
    public void updateDataList(List<String> langList, List<String> audioOrigList) {
        // Stored before setList, so any redraw that setList triggers already labels with the new
        // original list.
        mOrigList = audioOrigList;
        setList(langList);
    }

    public String getCurrentSelectItem() {
        // Returns null when the selected index is past the end, as with index 0 on an empty list.
        return mSelected < mList.size() ? mList.get(mSelected) : null;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mListener = listener;
    }

    @Override
    String label(String item) {
        // A null original list marks nothing; AudioResolutionAdapter passes null here.
        return mOrigList != null && mOrigList.contains(item) ? mContext.getString(R.string.m_play_str_audio_original, item) : item;
    }

    @Override
    void onChipClick(View view, int position) {
        // The selection is updated and redrawn before the listener runs, so getCurrentSelectItem
        // inside onItemClick already returns the clicked language.
        mSelected = position;
        notifyDataSetChanged();
        if (mListener != null) {
            mListener.onItemClick(view, mList.get(position));
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, String item);
    }
}
