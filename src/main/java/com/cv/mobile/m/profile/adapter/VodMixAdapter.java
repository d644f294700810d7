/*
 * Shows one of the user's album lists as cells with a poster and a title. PROFILE_HISTORY uses the
 * history cell layout, and every other type uses the shared mix cell layout. Data arrives through
 * submitList, either as a full replacement or as a compared update. Taps and long presses on a
 * cell go to the two listeners with the album under that cell at that moment.
 */
package com.cv.mobile.m.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cv.media.aar.R;
import com.cv.media.c.dao.model.ProfileAlbum;
import com.cv.mobile.c.ui.list.VerticalListAdapter;
import com.cv.mobile.m.meta.vod.list.vh.VodListViewHolder;
import com.cv.mobile.m.profile.viewmodel.BaseVodMixViewModel.VodMixType;

import java.util.List;

public class VodMixAdapter extends VerticalListAdapter<ProfileAlbum, VodListViewHolder> {
    private final Context mContext;
    private final VodMixType mType;
    private OnItemClickLitener mOnItemClickLitener;
    private OnItemLongClickLitener mOnItemLongClickLitener;

    public interface OnItemClickLitener {
        void onItemClick(ProfileAlbum album);
    }

    public interface OnItemLongClickLitener {
        void onItemLongClick(int position, ProfileAlbum album);
    }

    public VodMixAdapter(Context context, VodMixType type, @NonNull DiffUtil.ItemCallback<ProfileAlbum> diffCallback) {
        super(diffCallback);
        mContext = context;
        mType = type;
    }

    // replaces the list at once, so getItemCount() answers for it right away
    public void setData(List<ProfileAlbum> data) {
        submitList(null);
        submitList(data);
    }

    public void updateDataList(List<ProfileAlbum> data) {
        // Unlike setData, the new list is compared with the current one through the diff callback
        // given to the constructor, so only cells that changed are updated.
        submitList(data);
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        mOnItemClickLitener = listener;
    }

    public void setOnItemLongClickLitener(OnItemLongClickLitener listener) {
        mOnItemLongClickLitener = listener;
    }

    @NonNull
    @Override
    public VodListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VodListViewHolder holder = new VodListViewHolder(LayoutInflater.from(mContext).inflate(mType == VodMixType.PROFILE_HISTORY
                ? R.layout.profile_user_history_item : R.layout.profile_user_mix_item, parent, false));
        // Listeners are attached once per holder and look up the position on each event, so a
        // recycled holder reports the album it currently shows.
        holder.itemView.setOnClickListener(v -> {
            if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION) {
                mOnItemClickLitener.onItemClick(getItem(holder.getBindingAdapterPosition()));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                // Both branches return true, so the long press is consumed and no ordinary click
                // follows it.
                return true;
            }
            mOnItemLongClickLitener.onItemLongClick(position, getItem(position));
            return true;
        });
        return holder;
    }

    @Override
    public void onBindWithViewHolder(@NonNull VodListViewHolder holder, int position) {
        ProfileAlbum album = getItem(position);
        holder.videoName.setText(album.getTitle());
        // Glide shows the vertical placeholder until the poster has loaded.
        Glide.with(mContext).load(album.getPoster()).placeholder(R.drawable.c_ui_ph_vertical).into(holder.videoPoster);
    }
}
