/*
 * RecyclerView adapter for data-binding item layouts. Each row inflates one layout and gets its
 * item set as one binding variable. Taps and long presses go to an optional listener. The adapter
 * keeps its own copy of the items, replaced as a whole by updateList.
 */
package com.cv.media.lib.mvx.mvvm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class HolderRecyclerAdapter<T> extends RecyclerView.Adapter<HolderRecyclerAdapter.BindingHolder> {

    private final Context context;
    private final int itemLayoutRes;
    private final int bindingVariableId;
    /**
     * The adapter's own copy, so later changes to the caller's list do not change the rows.
     */
    private final List<T> list = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public HolderRecyclerAdapter(Context context, int itemLayoutRes, int bindingVariableId) {
        this.context = context;
        this.itemLayoutRes = itemLayoutRes;
        this.bindingVariableId = bindingVariableId;
    }

    /**
     * Replaces every item and redraws all rows. A null list throws NullPointerException after the
     * old items have already been cleared.
     */
    public void updateList(List<T> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BindingHolder holder = new BindingHolder(DataBindingUtil.inflate(LayoutInflater.from(context), itemLayoutRes, parent, false));
        // Listeners are attached once per holder and look up the position at click time, so a
        // recycled holder reports its current item. NO_POSITION, seen while an item is being
        // removed or a layout is pending, is ignored.
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(list.get(position), position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemLongClick(list.get(position), position);
            }
            // Returning true consumes the long press even when no listener is set.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BindingHolder holder, int position) {
        holder.binding.setVariable(bindingVariableId, list.get(position));
        // Applies the binding now rather than on the next frame, so the row shows its data before
        // it is measured.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class BindingHolder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);

        void onItemLongClick(T data, int position);
    }
}
