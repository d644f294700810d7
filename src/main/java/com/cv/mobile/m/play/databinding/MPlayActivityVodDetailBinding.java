/*
 * A data-binding base for the video detail layout. It exposes each view as a public final field
 * and declares setters for three layout variables, which a concrete subclass implements: the
 * operate-item view model, the activity and the play view model. The views are passed in once
 * through the constructor and never change, while the variables start null and change only through
 * the setters. BR in the play package has ids named vodOperate, activity and vodPlay, matching
 * these variables.
 */
package com.cv.mobile.m.play.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewpager2.widget.ViewPager2;

import com.cv.mobile.c.ui.column.ui.RoundRectangleContainer;
import com.cv.mobile.c.ui.textview.FontTextView;
import com.cv.mobile.m.play.model.VodPlayViewModel;
import com.cv.mobile.m.play.ui.VodMediaPlayer;
import com.cv.mobile.m.play.ui.VodPlayActivity;
import com.cv.mobile.m.play.view.SpannableFoldTextView;
import com.cv.mobile.m.play.viewmodel.VodOperateItemViewModel;
import com.google.android.material.tabs.TabLayout;

public abstract class MPlayActivityVodDetailBinding extends ViewDataBinding {
    /**
     * The fields and the constructor's view parameters share one alphabetical order, so each
     * argument lands in the field of the same name.
     */
    public final FontTextView detailAudioLang;
    /**
     * A leanback HorizontalGridView, which scrolls horizontally; detailEpisodeContent and vGenres
     * are the same type.
     */
    public final HorizontalGridView detailDirectorActor;
    public final LinearLayout detailDirectorSeeAll;
    public final FontTextView detailDirectorTitle;
    public final ImageView detailDownloadIv;
    public final HorizontalGridView detailEpisodeContent;
    public final FontTextView detailEpisodeTitle;
    public final ImageView detailFavoriteIv;
    public final Button detailPlayButton;
    public final ImageView detailPoster;
    public final RoundRectangleContainer detailPosterLayout;
    public final ImageView detailRatingIv;
    public final ImageView detailResourcesIv;
    public final LinearLayout detailSeasonSeeList;
    /**
     * Despite its name this is an AppCompatSpinner, so it takes an adapter such as
     * SeasonSpinnerAdapter rather than plain text.
     */
    public final AppCompatSpinner detailSeasonTitle;
    public final FontTextView detailSubtitleLang;
    public final TabLayout detailTabs;
    public final ViewPager2 detailTabsPager;
    public final ImageView detailWatchlistIv;
    /**
     * A SpannableFoldTextView from the play module's view package, not a plain TextView.
     */
    public final SpannableFoldTextView detailsIntroduce;
    public final LinearLayout layoutDetailEpisode;
    public final LinearLayout layoutDetailLang;
    public final LinearLayout layoutOperate;
    public final LinearLayout layoutPlayer;
    /**
     * A nested binding rather than a view, so the title bar's views are reached through its own
     * fields.
     */
    public final MPlayLayoutActivityCommonTitleBinding layoutTitleBar;
    public final CoordinatorLayout layoutVodDetail;
    public final HorizontalGridView vGenres;
    /**
     * The embedded player view. Its OnVodMediaPlayerListener type is also what BackdropAdServiceEx
     * calls for onSkip and onClose.
     */
    public final VodMediaPlayer vodMediaPlayer;

    /**
     * Protected so the concrete subclass's setters can store the variables; each one is null until
     * set.
     */
    protected VodOperateItemViewModel mVodOperate;
    protected VodPlayActivity mActivity;
    protected VodPlayViewModel mVodPlay;

    /**
     * _localFieldCount is handed to ViewDataBinding unchanged, together with the component and the
     * root view; every other argument is stored as-is.
     */
    protected MPlayActivityVodDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            FontTextView detailAudioLang, HorizontalGridView detailDirectorActor, LinearLayout detailDirectorSeeAll,
            FontTextView detailDirectorTitle, ImageView detailDownloadIv, HorizontalGridView detailEpisodeContent,
            FontTextView detailEpisodeTitle, ImageView detailFavoriteIv, Button detailPlayButton,
            ImageView detailPoster, RoundRectangleContainer detailPosterLayout, ImageView detailRatingIv,
            ImageView detailResourcesIv, LinearLayout detailSeasonSeeList, AppCompatSpinner detailSeasonTitle,
            FontTextView detailSubtitleLang, TabLayout detailTabs, ViewPager2 detailTabsPager,
            ImageView detailWatchlistIv, SpannableFoldTextView detailsIntroduce, LinearLayout layoutDetailEpisode,
            LinearLayout layoutDetailLang, LinearLayout layoutOperate, LinearLayout layoutPlayer,
            MPlayLayoutActivityCommonTitleBinding layoutTitleBar, CoordinatorLayout layoutVodDetail,
            HorizontalGridView vGenres, VodMediaPlayer vodMediaPlayer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.detailAudioLang = detailAudioLang;
        this.detailDirectorActor = detailDirectorActor;
        this.detailDirectorSeeAll = detailDirectorSeeAll;
        this.detailDirectorTitle = detailDirectorTitle;
        this.detailDownloadIv = detailDownloadIv;
        this.detailEpisodeContent = detailEpisodeContent;
        this.detailEpisodeTitle = detailEpisodeTitle;
        this.detailFavoriteIv = detailFavoriteIv;
        this.detailPlayButton = detailPlayButton;
        this.detailPoster = detailPoster;
        this.detailPosterLayout = detailPosterLayout;
        this.detailRatingIv = detailRatingIv;
        this.detailResourcesIv = detailResourcesIv;
        this.detailSeasonSeeList = detailSeasonSeeList;
        this.detailSeasonTitle = detailSeasonTitle;
        this.detailSubtitleLang = detailSubtitleLang;
        this.detailTabs = detailTabs;
        this.detailTabsPager = detailTabsPager;
        this.detailWatchlistIv = detailWatchlistIv;
        this.detailsIntroduce = detailsIntroduce;
        this.layoutDetailEpisode = layoutDetailEpisode;
        this.layoutDetailLang = layoutDetailLang;
        this.layoutOperate = layoutOperate;
        this.layoutPlayer = layoutPlayer;
        this.layoutTitleBar = layoutTitleBar;
        this.layoutVodDetail = layoutVodDetail;
        this.vGenres = vGenres;
        this.vodMediaPlayer = vodMediaPlayer;
    }

    public abstract void setVodOperate(@Nullable VodOperateItemViewModel vodOperate);

    public abstract void setActivity(@Nullable VodPlayActivity activity);

    public abstract void setVodPlay(@Nullable VodPlayViewModel vodPlay);
}
