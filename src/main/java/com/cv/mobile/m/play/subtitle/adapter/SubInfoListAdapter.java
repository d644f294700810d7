/*
 * Backs a list of subtitle files and marks the current one in yellow, all others in white.
 * updateDataList copies the given entries into the adapter's own list, so later changes to the
 * caller's list have no effect until the next update. Changing the current entry alone only
 * refreshes the rows. Rows are plain TextViews built in code.
 */
package com.cv.mobile.m.play.subtitle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;

import java.util.ArrayList;
import java.util.List;

public class SubInfoListAdapter extends BaseAdapter {
    private final Context context;
    private final List<PlaySubtitlesInfo> list = new ArrayList<>();
    private PlaySubtitlesInfo current;

    public SubInfoListAdapter(Context context) {
        this.context = context;
    }

    public void updateDataList(List<PlaySubtitlesInfo> infos, PlaySubtitlesInfo current) {
        list.clear();
        // A null list leaves the adapter empty.
        if (infos != null) {
            list.addAll(infos);
        }
        setCurrentSubtitleInfo(current);
    }

    public void setCurrentSubtitleInfo(PlaySubtitlesInfo current) {
        this.current = current;
        // Calling notifyDataSetChanged redraws the rows so their colors follow the new selection.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PlaySubtitlesInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the row id, so ids are not stable across updates.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reusing convertView as a TextView holds because getView is the only place rows are
        // created.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        PlaySubtitlesInfo info = list.get(position);
        view.setPadding(24, 16, 24, 16);
        view.setText(info.getFilename());
        // Matching is by id, not by object, so a copy of the current entry still highlights;
        // current must have a non-null id.
        boolean selected = current != null && current.getId().equals(info.getId());
        view.setTextColor(selected ? Color.YELLOW : Color.WHITE);
        return view;
    }
}
