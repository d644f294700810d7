/*
 * Lists subtitle languages by code in plain TextViews built in code, and shows one row in yellow.
 * The adapter keeps its own copy of the list and a selected index. A click moves the selection to
 * the clicked row, redraws every row, and then tells the optional listener which language was
 * picked.
 */
package com.cv.mobile.m.play.subtitle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.media.c.config.model.SubLangDo;

import java.util.ArrayList;
import java.util.List;

public class SubLangAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<SubLangDo> list = new ArrayList<>();
    /**
     * -1 means no row is highlighted. The index is not checked against the list size, and
     * updateDataList leaves it unchanged.
     */
    private int selection = -1;
    private OnItemClickLitener onItemClickLitener;

    public SubLangAdapter(Context context) {
        this.context = context;
    }

    public void updateDataList(List<SubLangDo> langs) {
        list.clear();
        if (langs != null) {
            list.addAll(langs);
        }
        notifyDataSetChanged();
    }

    public void setSelection(int index) {
        selection = index;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        onItemClickLitener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setPadding(24, 12, 24, 12);
        view.setFocusable(true);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        SubLangDo lang = list.get(position);
        view.setText(lang.getCode());
        view.setTextColor(position == selection ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind, so it stays correct
            // after items move. NO_POSITION means the row is no longer bound, and the click is
            // ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            setSelection(pos);
            if (onItemClickLitener != null) {
                onItemClickLitener.onItemClick(v, list.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, SubLangDo subLangDo, int position);
    }
}
