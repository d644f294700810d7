/*
 * Leanback presenter that renders each VideoMeta as an episode row and reports clicks on it.
 * onCreateViewHolder inflates the row layout and caches its child views in an EpisodeViewHolder.
 * onBindViewHolder fills in the season/episode label, the release date and an availability icon,
 * then attaches a click handler to the row's root view. That handler reads the listener only when
 * a click happens, so setOnItemClickListener may be called before or after rows are bound.
 */
package com.cv.mobile.m.play.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.cv.media.aar.R;
import com.cv.media.c.meta.model.VideoMeta;

public class EpisodePresenter extends Presenter {

    private static final String TAG = EpisodePresenter.class.getSimpleName();

    /**
     * Used only to load the two status drawables during binding.
     */
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public EpisodePresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.m_play_layout_episode, parent, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Both casts assume that the holder came from onCreateViewHolder and that the adapter
        // holds VideoMeta items; anything else throws ClassCastException.
        EpisodeViewHolder mViewHolder = (EpisodeViewHolder) viewHolder;
        final VideoMeta videoMeta = (VideoMeta) item;
        // Builds the label with no zero padding: season 2, episode 5 gives "S2E5", and season 10,
        // episode 12 gives "S10E12".
        mViewHolder.episodeTitle.setText("S" + videoMeta.getSeason() + "E" + videoMeta.getEpisode());
        mViewHolder.episodeReleaseDate.setText(videoMeta.getReleaseDate());
        // Only a linked value of exactly 1 shows the resource-exists icon; 0 and any other value
        // show the no-resource icon.
        if (videoMeta.getLinked() == 1) {
            mViewHolder.episodeStatusIv.setBackground(mContext.getResources().getDrawable(R.drawable.m_play_ic_resource_exist));
        } else {
            mViewHolder.episodeStatusIv.setBackground(mContext.getResources().getDrawable(R.drawable.m_play_ic_no_resource));
        }
        // A new click listener replaces the old one on every bind, so a recycled view always
        // reports the item it was most recently bound to.
        mViewHolder.episodeRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, videoMeta);
                }
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public static class EpisodeViewHolder extends ViewHolder {

        public TextView episodeTitle;
        public ImageView episodeStatusIv;
        public TextView episodeReleaseDate;
        public View episodeRoot;

        /**
         * The child views are looked up once per inflated row, so later binds do not search the
         * view hierarchy again.
         */
        public EpisodeViewHolder(View view) {
            super(view);
            this.episodeTitle = (TextView) view.findViewById(R.id.episode_title);
            this.episodeStatusIv = (ImageView) view.findViewById(R.id.episode_status_iv);
            this.episodeReleaseDate = (TextView) view.findViewById(R.id.episode_releaseDate);
            this.episodeRoot = view.findViewById(R.id.episode_root);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, VideoMeta item);
    }
}
