/*
 * Base for list adapters that diff items with the given DiffUtil callback; onBindViewHolder only
 * forwards to onBindWithViewHolder, which subclasses implement.
 */
package com.cv.mobile.c.ui.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

public abstract class VerticalListAdapter<T, VH extends RecyclerView.ViewHolder> extends ListAdapter<T, VH> {

    protected VerticalListAdapter(@NonNull DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
    }

    /**
     * Called for every bind; position indexes the adapter's current list, so getItem(position)
     * returns that row's item.
     */
    public abstract void onBindWithViewHolder(@NonNull VH holder, int position);

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindWithViewHolder(holder, position);
    }
}
