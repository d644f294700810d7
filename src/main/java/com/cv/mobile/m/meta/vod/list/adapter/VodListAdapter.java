/*
 * Adapts a list of SimpleMeta items into one of four card layouts for a vertical RecyclerView.
 * getItemViewType sends every playable item to the video layout and every other item to the
 * adapter-wide mViewType. onCreateViewHolder inflates the matching layout, and
 * onBindWithViewHolder hands the holder to the bind method for that type. Each bind method loads
 * an image with Glide, sets the title and wires a click that reports the item at the holder's
 * current position. The list and video binds also lay tag labels over the image: convertTags keeps
 * one tag per position, labels are created on a holder's first bind and rebuilt on later ones, and
 * they are inflated with mInflater, which is only assigned in onCreateViewHolder.
 */
package com.cv.mobile.m.meta.vod.list.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cv.media.aar.R;
import com.cv.media.c.meta.model.SimpleMeta;
import com.cv.media.c.server.model.ETagPosition;
import com.cv.media.c.server.model.ETagType;
import com.cv.media.c.server.model.EVideoType;
import com.cv.media.c.server.model.Tag;
import com.cv.media.lib.common_utils.utils.UiUtils;
import com.cv.mobile.c.ui.column.ui.GenresGradientDrawable;
import com.cv.mobile.c.ui.list.VerticalListAdapter;
import com.cv.mobile.m.meta.vod.list.vh.VodListViewHolder;
import com.cv.mobile.m.meta.vod.utils.CommonUtil;
import com.cv.mobile.m.meta.vod.utils.MetaHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VodListAdapter extends VerticalListAdapter<SimpleMeta, VodListViewHolder> {

    public static final String TAG_CMD_SHOW_LINKED = "showLinked";
    public static final String TAG_ACL_ADMIN_MODE = "adminMode";

    private static String TAG = "VodList";

    /**
     * Used for resources, dp conversion and Glide requests; it must be assigned before
     * initDrawable runs in the constructor.
     */
    private Context mContext;
    /**
     * Reassigned from the parent's context on every onCreateViewHolder call and reused by
     * convertTag2LabelView whenever a tag label is built.
     */
    private LayoutInflater mInflater;
    /**
     * Layout type for every item that is not playable; a value outside 0 to 3 gets the default
     * item layout in onCreateViewHolder but matches no bind branch, so such holders are never
     * filled.
     */
    public int mViewType;
    public static final int TYPE_PLAYLIST_VIDEO = 0;
    public static final int TYPE_PLAYLIST_TEXT = 1;
    public static final int TYPE_PLAYLIST_CHARACTER = 2;
    public static final int TYPE_PLAYLIST_LIST = 3;
    /**
     * The one star instance is shared by every rating label this adapter builds.
     */
    private Drawable drawableN, drawableY, drawableStar;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, SimpleMeta item);
    }

    public VodListAdapter(Context context, int viewType, @NonNull DiffUtil.ItemCallback<SimpleMeta> diffCallback) {
        super(diffCallback);
        mContext = context;
        mViewType = viewType;
        // Must follow the mContext assignment, since initDrawable reads resources through it.
        initDrawable();
    }

    @Override
    public void onBindWithViewHolder(@NonNull VodListViewHolder holder, int position) {
        // Recomputed from the item, giving the same type RecyclerView used to create this holder,
        // so each bind method finds the views of its own layout.
        int viewType = getItemViewType(position);
        if (TYPE_PLAYLIST_LIST == viewType) {
            bindViewHolderWithList(holder, position);
        } else if (TYPE_PLAYLIST_CHARACTER == viewType) {
            bindViewHolderWithCharacter(holder, position);
        } else if (TYPE_PLAYLIST_TEXT == viewType) {
            bindViewHolderWithText(holder, position);
        } else if (TYPE_PLAYLIST_VIDEO == viewType) {
            bindViewHolderWithVideo(holder, position);
        }
    }

    @Override
    public @NonNull
    VodListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(parent.getContext());
        if (TYPE_PLAYLIST_TEXT == viewType) {
            View view = mInflater.inflate(R.layout.meta_vod_list_item_text, parent, false);
            return new VodListViewHolder(view);
        } else if (TYPE_PLAYLIST_CHARACTER == viewType) {
            View view = mInflater.inflate(R.layout.meta_vod_list_item_circle, parent, false);
            return new VodListViewHolder(view);
        } else if (TYPE_PLAYLIST_LIST == viewType) {
            View view = mInflater.inflate(R.layout.meta_vod_list_item_list, parent, false);
            return new VodListViewHolder(view);
        } else {
            // The video type and any unknown type share this default item layout.
            View view = mInflater.inflate(R.layout.meta_vod_list_item, parent, false);
            return new VodListViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Playability of the item's meta type overrides mViewType, so a text, character or list
        // screen still shows playable entries as video cards; a null item gets mViewType.
        if (null != getItem(position) && MetaHelper.isPlayable(getItem(position).getMetaType())) {
            return TYPE_PLAYLIST_VIDEO;
        }
        return mViewType;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mOnItemClickListener = l;
    }

    /**
     * 给每个tag设置View
     *
     * @param tagCont
     */
    protected Map<ETagPosition, AppCompatTextView> addLabelView(SimpleMeta item, FrameLayout tagCont) {
        // Keys are the positions that received a label; the list and video binds keep this map on
        // the holder so setLabelView can later replace the labels in place.
        Map<ETagPosition, AppCompatTextView> result = new HashMap<>();
        // 把TAGs数据转换
        HashMap<ETagPosition, Tag> tags = convertTags(item.getTags(), CommonUtil.needShowLinked(item.getMetaType()));
        for (Map.Entry<ETagPosition, Tag> entry : tags.entrySet()) {
            AppCompatTextView labelView = convertTag2LabelView(item, entry.getValue());
            // Each label carries its own gravity and margins from convertTag2LabelView, which is
            // what places it inside the FrameLayout.
            tagCont.addView(labelView);
            result.put(entry.getKey(), labelView);
        }
        return result;
    }

    /**
     * 设置Label 的内容
     *
     * @param labelViews 已经存在的labelView 列表
     * @param tagCont    图片上添加元素
     */
    protected void setLabelView(SimpleMeta item, Map<ETagPosition, AppCompatTextView> labelViews, FrameLayout tagCont) {
        HashMap<ETagPosition, Tag> tags = convertTags(item.getTags(), CommonUtil.needShowLinked(item.getMetaType()));
        // Copy of the positions already showing a label; each one that still has a tag is removed
        // from it below, so what remains are the positions whose tag is gone.
        Set<ETagPosition> labelKeys = new HashSet<>();
        labelKeys.addAll(labelViews.keySet());
        for (Map.Entry<ETagPosition, Tag> tagEntry : tags.entrySet()) {
            if (!labelViews.containsKey(tagEntry.getKey())) {
                AppCompatTextView newLabelView = convertTag2LabelView(item, tagEntry.getValue());
                tagCont.addView(newLabelView);
                labelViews.put(tagEntry.getKey(), newLabelView);
            } else {
                // the old label may have the other style (a rating's), so it is built again for this tag
                tagCont.removeView(labelViews.get(tagEntry.getKey()));
                // The map entry is replaced before the add, so holder.labelViews keeps pointing at
                // the view that is actually in tagCont.
                labelViews.put(tagEntry.getKey(), convertTag2LabelView(item, tagEntry.getValue()));
                tagCont.addView(labelViews.get(tagEntry.getKey()));
                // 移除一直存在的label 剩下的是将要删除的labelView
                labelKeys.remove(tagEntry.getKey());
            }
        }
        // Example: labels at TL and BR, new tags at TL and TR; TL is rebuilt, TR is added, and BR
        // stays in labelKeys and is removed here from both tagCont and the map.
        if (!labelKeys.isEmpty()) {
            for (ETagPosition key : labelKeys) {
                tagCont.removeView(labelViews.remove(key));
            }
        }
    }

    private AppCompatTextView convertTag2LabelView(SimpleMeta item, Tag tag) {
        // Inflated with a null root, so the layout's root layout params are dropped; each branch
        // below sets FrameLayout params explicitly to place the label.
        AppCompatTextView labelView = (AppCompatTextView) mInflater.inflate(R.layout.meta_video_tag_text, null);
        // 评分类型的tag单独布局
        if (null != tag && null != tag.getDataType() && tag.getDataType().equalsIgnoreCase("DATA_TYPE_RATING")) {
            // Rating tags get the separate star layout unless the item is a PERSON; a PERSON's
            // rating is drawn in the plain tag view with the rating background and no star, while
            // a null item takes the star path.
            if (null == item || item.getMetaType() != EVideoType.PERSON) {
                AppCompatTextView ratingLabelView = (AppCompatTextView) mInflater.inflate(R.layout.meta_video_rating_text, null);
                // Fixed height of 15dp, with margins only on top and right taken from the
                // c_ui_sm_4 dimension.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(mContext, 15));
                layoutParams.gravity = CommonUtil.tagPosition2Gravity(tag.getPosition());
                layoutParams.setMargins(0,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_4),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_4),
                        0);
                ratingLabelView.setLayoutParams(layoutParams);
                // 在左边添加那个星 drawableLeft
                ratingLabelView.setCompoundDrawables(drawableStar, null, null, null);
                // setCompoundDrawables draws the star at its existing bounds, which initDrawable
                // set to its minimum size.
                ratingLabelView.setCompoundDrawablePadding(mContext.getResources()
                        .getDimensionPixelOffset(R.dimen.c_ui_sm_2));
                ratingLabelView.setBackgroundResource(R.drawable.meta_ui_rating_main_bg);
                setLabelViewContent(item, ratingLabelView, tag);
                // Returns early because setLabelViewContent has already filled this view.
                return ratingLabelView;
            } else {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dp2px(mContext, 15));
                layoutParams.gravity = CommonUtil.tagPosition2Gravity(tag.getPosition());
                layoutParams.setMargins(0,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_4),
                        mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_4),
                        0);
                labelView.setLayoutParams(layoutParams);
                labelView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_2), 0,
                        mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_2), 0);
                labelView.setBackgroundResource(R.drawable.meta_ui_rating_main_bg);
            }
        } else {
            // Non-rating tags wrap their content and get the c_ui_sm_4 margin on all four sides.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = CommonUtil.tagPosition2Gravity(tag.getPosition());
            layoutParams.setMargins(
                    mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_4),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_4),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_4),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.c_ui_sm_4));
            labelView.setLayoutParams(layoutParams);
        }
        // Reached by the plain-tag branch and by the PERSON rating branch.
        setLabelViewContent(item, labelView, tag);
        return labelView;
    }

    private void setLabelViewContent(SimpleMeta item, AppCompatTextView labelView, Tag tag) {
        ETagType tagType = tag.getType();
        // Only TAG_TXT tags get text here; any other type, such as the TAG_CMD showLinked tag made
        // by convertTags, keeps whatever text the inflated layout has.
        switch (tagType) {
            case TAG_TXT: {
                if (null != item && item.getMetaType() == EVideoType.PERSON) {
                    // For a PERSON item the content is shown as a rank, for example content "3"
                    // becomes "NO.3".
                    labelView.setText("NO." + tag.getContent());
                } else {
                    labelView.setText(tag.getContent());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * 将同一个位置上的Tag取出seq最小的那一个
     *
     * @param tags
     * @return
     */
    protected HashMap<ETagPosition, Tag> convertTags(List<Tag> tags, boolean showLinked) {
        // Set once a TAG_CMD tag with content showLinked appears, even when that tag is then
        // skipped for admin mode, so no extra link tag is added at BR.
        boolean hasShowLinkedTag = false;
        HashMap<ETagPosition, Tag> result = new HashMap<>();
        for (Tag tag : tags) {
            if (tag.getType() == ETagType.TAG_CMD) {
                if (!hasShowLinkedTag && TAG_CMD_SHOW_LINKED.equals(tag.getContent())) {
                    hasShowLinkedTag = true;
                }
            }
            // Admin-mode tags and tags with empty content are never shown; this check comes after
            // the showLinked scan on purpose of that scan counting them.
            if (TAG_ACL_ADMIN_MODE.equals(tag.getAcl()) || TextUtils.isEmpty(tag.getContent())) {
                continue;
            }
            Tag existsTag = result.get(tag.getPosition());
            // Keeps the lowest seq per position, and on equal seq the tag met first stays.
            // Example: TL tags with seq 3, 1, 1 in that order leave the first seq-1 tag.
            if (existsTag != null && tag.getSeq() >= existsTag.getSeq()) {
                continue;
            }
            result.put(tag.getPosition(), tag);
        }

        // A showLinked marker is added at BR only when the caller asks for it, no showLinked
        // command tag was seen, and BR is still free.
        if (!hasShowLinkedTag && !result.containsKey(ETagPosition.BR) && showLinked) {
            Tag tag = new Tag();
            tag.setContent(TAG_CMD_SHOW_LINKED);
            tag.setPosition(ETagPosition.BR);
            tag.setSeq(10);
            tag.setType(ETagType.TAG_CMD);
            result.put(ETagPosition.BR, tag);
        }
        return result;
    }

    private void initDrawable() {
        drawableStar = mContext.getResources().getDrawable(R.drawable.meta_ui_rating_star);
        // Bounds are needed because setCompoundDrawables, unlike its intrinsic-bounds variant,
        // draws a drawable at its current bounds; without them the star would have zero size.
        drawableStar.setBounds(0, 0, drawableStar.getMinimumWidth(), drawableStar.getMinimumHeight());
        drawableY = mContext.getResources().getDrawable(R.drawable.meta_ui_connected_icon);
        drawableY.setBounds(0, 0, drawableY.getMinimumWidth(), drawableY.getMinimumHeight());
        drawableN = mContext.getResources().getDrawable(R.drawable.meta_ui_no_connected_icon);
        drawableN.setBounds(0, 0, drawableN.getMinimumWidth(), drawableN.getMinimumHeight());
    }

    private void bindViewHolderWithText(@NonNull VodListViewHolder holder, int position) {
        // A new gradient is created on every bind from the adapter position.
        GenresGradientDrawable drawable = new GenresGradientDrawable(position);
        if (!TextUtils.isEmpty(getItem(position).getBackdrop())) {
            Glide.with(mContext).load(getItem(position).getBackdrop()).into(holder.videoPoster);
        } else {
            // Clearing cancels any pending load and drops the image left from the holder's
            // previous item, which a recycled holder would otherwise keep showing.
            Glide.with(mContext).clear(holder.videoPoster);
        }
        holder.videoRoot.setRadius(UiUtils.getPixel(mContext, 8));
        holder.videoRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so items that
                // moved after binding still report correctly; NO_POSITION means the holder no
                // longer maps to an item, and the click is ignored.
                if (null != mOnItemClickListener && RecyclerView.NO_POSITION != holder.getBindingAdapterPosition()) {
                    mOnItemClickListener.onItemClick(v, getItem(holder.getBindingAdapterPosition()));
                }
            }
        });
        holder.videoName.setBackground(drawable);
        if (!TextUtils.isEmpty(getItem(position).getTitle())) {
            holder.videoName.setText(getItem(position).getTitle());
        } else {
            // An explicit empty string clears the title a recycled holder kept from its previous
            // item.
            holder.videoName.setText("");
        }
    }

    private void bindViewHolderWithCharacter(@NonNull VodListViewHolder holder, int position) {
        holder.videoPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener && RecyclerView.NO_POSITION != holder.getBindingAdapterPosition()) {
                    mOnItemClickListener.onItemClick(v, getItem(holder.getBindingAdapterPosition()));
                }
            }
        });
        // Poster first, then backdrop, then only the round placeholder.
        if (!TextUtils.isEmpty(getItem(position).getPoster())) {
            Glide.with(mContext).load(getItem(position).getPoster()).placeholder(R.drawable.c_ui_ph_round).into(holder.videoPoster);
        } else if (!TextUtils.isEmpty(getItem(position).getBackdrop())) {
            Glide.with(mContext).load(getItem(position).getBackdrop()).placeholder(R.drawable.c_ui_ph_round).into(holder.videoPoster);
        } else {
            Glide.with(mContext).load(R.drawable.c_ui_ph_round).into(holder.videoPoster);
        }
        if (!TextUtils.isEmpty(getItem(position).getTitle())) {
            holder.videoName.setText(getItem(position).getTitle());
        } else {
            holder.videoName.setText("");
        }
    }

    /**
     * Wide card: backdrop image with the horizontal placeholder, corner radius 4 and tag labels
     * over the image.
     */
    private void bindViewHolderWithList(@NonNull VodListViewHolder holder, int position) {
        holder.videoPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener && RecyclerView.NO_POSITION != holder.getBindingAdapterPosition()) {
                    mOnItemClickListener.onItemClick(v, getItem(holder.getBindingAdapterPosition()));
                }
            }
        });
        holder.videoRoot.setRadius(UiUtils.getPixel(mContext, 4));
        if (!TextUtils.isEmpty(getItem(position).getBackdrop())) {
            Glide.with(mContext).load(getItem(position).getBackdrop()).placeholder(R.drawable.c_ui_ph_horizontal).into(holder.videoPoster);
        } else {
            Glide.with(mContext).load(R.drawable.c_ui_ph_horizontal).into(holder.videoPoster);
        }
        if (!TextUtils.isEmpty(getItem(position).getTitle())) {
            holder.videoName.setText(getItem(position).getTitle());
        } else {
            holder.videoName.setText("");
        }
        // The first bind of this holder creates labels; later binds rebuild them through
        // setLabelView, which edits the stored map in place.
        if (holder.labelViews == null) {
            Map<ETagPosition, AppCompatTextView> labelViews = addLabelView(getItem(position), holder.tagCont);
            // An empty map is not stored, so a holder whose first item had no tags takes the
            // addLabelView path again on its next bind.
            if (labelViews.size() > 0) {
                holder.labelViews = labelViews;
            }
        } else {
            setLabelView(getItem(position), holder.labelViews, holder.tagCont);
        }
    }

    /**
     * Same steps as the list bind, but the image is the poster with the vertical placeholder
     * instead of the backdrop.
     */
    private void bindViewHolderWithVideo(@NonNull VodListViewHolder holder, int position) {
        holder.videoPoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnItemClickListener && RecyclerView.NO_POSITION != holder.getBindingAdapterPosition()) {
                    mOnItemClickListener.onItemClick(v, getItem(holder.getBindingAdapterPosition()));
                }
            }
        });
        holder.videoRoot.setRadius(UiUtils.getPixel(mContext, 4));
        if (!TextUtils.isEmpty(getItem(position).getPoster())) {
            Glide.with(mContext).load(getItem(position).getPoster()).placeholder(R.drawable.c_ui_ph_vertical).into(holder.videoPoster);
        } else {
            Glide.with(mContext).load(R.drawable.c_ui_ph_vertical).into(holder.videoPoster);
        }
        if (!TextUtils.isEmpty(getItem(position).getTitle())) {
            holder.videoName.setText(getItem(position).getTitle());
        } else {
            holder.videoName.setText("");
        }
        // Same label handling as the list bind: create on the holder's first bind that yields
        // labels, then rebuild on each later bind.
        if (holder.labelViews == null) {
            Map<ETagPosition, AppCompatTextView> labelViews = addLabelView(getItem(position), holder.tagCont);
            if (labelViews.size() > 0) {
                holder.labelViews = labelViews;
            }
        } else {
            setLabelView(getItem(position), holder.labelViews, holder.tagCont);
        }
    }
}
