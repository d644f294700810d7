/*
 * Base for list tabs that draw one inflated row per item into a vertical LinearLayout made in
 * onCreateView. Subclasses give each row its title and text and may override onClick. updateData
 * and onCreateView both call render, which draws only when the list and the data both exist.
 */
package com.cv.mobile.m.play.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cv.media.aar.R;

import java.util.List;

// A detail tab: one row per item; data may come before the view and is shown once the view exists.
public abstract class DetailTabFragment<T> extends Fragment {
    /**
     * Held by reference, so later changes to the caller's list show only at the next render.
     */
    private List<T> mData;
    private LinearLayout mList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mList = new LinearLayout(inflater.getContext());
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        render();
        return mList;
    }

    public void updateData(List<T> data) {
        mData = data;
        render();
    }

    private void render() {
        if (mList == null || mData == null) {
            return;
        }
        // Clearing first makes each render replace the rows, so repeated updateData calls do not
        // stack duplicate rows.
        mList.removeAllViews();
        for (T item : mData) {
            addRow(mList, title(item), text(item)).setOnClickListener(v -> onClick(item));
        }
    }

    /**
     * Static and package-visible so ViewMoreFragment builds rows the same way; the row is returned
     * so callers can attach a click listener.
     */
    static View addRow(LinearLayout parent, String title, String text) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.m_play_item_detail_row, parent, false);
        ((TextView) row.findViewById(R.id.row_title)).setText(title);
        ((TextView) row.findViewById(R.id.row_text)).setText(text);
        parent.addView(row);
        return row;
    }

    protected abstract String title(T item);

    protected abstract String text(T item);

    protected void onClick(T item) {
    }
}
