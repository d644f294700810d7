/*
 * Holds a private copy of the rows and builds one TextView per row, leaving only the text to each
 * subclass's bind. Later changes to a caller's list show only after another setList.
 */
package com.cv.mobile.m.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

// A list of text rows for the play dialogs' ListViews and spinners.
abstract class RowAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    private final List<T> mList = new ArrayList<>();

    RowAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list empties the adapter, and either way the views are told to redraw.
     */
    void setList(List<T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    abstract void bind(TextView view, T item);

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. The padding is in raw pixels, not
        // dp.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        view.setPadding(24, 16, 24, 16);
        view.setTextColor(Color.WHITE);
        bind(view, getItem(position));
        return view;
    }
}
