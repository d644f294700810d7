/*
 * Holds the views of one video list item. They are looked up by id once, when the holder is
 * created, so binding needs no further lookups.
 */
package com.cv.mobile.m.meta.vod.list.vh;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.cv.media.aar.R;
import com.cv.media.c.server.model.ETagPosition;
import com.cv.mobile.c.ui.column.ui.RoundRectangleContainer;

import java.util.Map;

// the circle item has no video_root, the text and circle items no tag_cont
public class VodListViewHolder extends RecyclerView.ViewHolder {
    public RoundRectangleContainer videoRoot;
    public ImageView videoPoster;
    public TextView videoName;
    public FrameLayout tagCont;
    /**
     * Not set by the constructor, so it starts null.
     */
    public Map<ETagPosition, AppCompatTextView> labelViews;

    public VodListViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for an id the item layout lacks, so videoRoot and tagCont must
        // be null-checked before use.
        videoRoot = itemView.findViewById(R.id.video_root);
        videoPoster = itemView.findViewById(R.id.video_poster);
        videoName = itemView.findViewById(R.id.video_name);
        tagCont = itemView.findViewById(R.id.tag_cont);
    }
}
