/*
 * Keeps a copied list of strings and a selected index, and builds one padded, focusable TextView
 * per item. The selected chip is marked selected and drawn yellow, and the others are drawn white.
 * Subclasses choose each chip's text through label() and handle taps in onChipClick().
 */
package com.cv.mobile.m.play.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

// A horizontal row of text chips, one of them selected (the play dialogs' language, resolution and page rows).
abstract class ChipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final Context mContext;
    protected final List<String> mList = new ArrayList<>();
    protected int mSelected;

    ChipAdapter(Context context) {
        mContext = context;
    }

    void setList(List<String> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // A new list always resets the selection to the first chip.
        mSelected = 0;
        notifyDataSetChanged();
    }

    String label(String item) {
        return item;
    }

    abstract void onChipClick(View view, int position);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(mContext);
        // The padding is given in raw pixels, not dp.
        view.setPadding(24, 12, 24, 12);
        view.setFocusable(true);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(label(mList.get(position)));
        view.setSelected(position == mSelected);
        view.setTextColor(position == mSelected ? Color.YELLOW : Color.WHITE);
        view.setOnClickListener(v -> {
            // The position is read at click time rather than at bind time, so a chip that has
            // moved reports its current index; clicks while it is being removed are ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                onChipClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
