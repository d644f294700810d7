/*
 * Binds the VOD detail screen's title, alternate-name, rating and film-info text views to the
 * video metadata held in a VodPlayViewModel's mMediaMeta LiveData. Setting vodPlay, calling
 * invalidateAll, or a change in that LiveData each set a dirty bit and request a rebind.
 * executeBindings then takes and clears the bits, reads the current VideoMeta, formats it through
 * DetailUtils, and writes the results to the views. Every view the layout declares is placed into
 * a fixed slot of a 33-entry array at construction and handed to the superclass.
 */
package com.cv.mobile.m.play.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cv.media.aar.R;
import com.cv.mobile.m.play.BR;

public class MPlayActivityVodDetailBindingImpl extends MPlayActivityVodDetailBinding {

    /**
     * Null because the layout's included title bar is bound by hand through its own binding class
     * in the constructor.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Maps each layout view id to its slot in the bindings array. Slots 0 to 4 (the root and
        // the four data-bound text views) are absent because they are found by binding tag rather
        // than by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_title_bar, 5);
        sViewsWithIds.put(R.id.layout_player, 6);
        sViewsWithIds.put(R.id.vod_media_player, 7);
        sViewsWithIds.put(R.id.layout_vod_detail, 8);
        sViewsWithIds.put(R.id.detail_poster_layout, 9);
        sViewsWithIds.put(R.id.detail_poster, 10);
        sViewsWithIds.put(R.id.vGenres, 11);
        sViewsWithIds.put(R.id.layout_detail_lang, 12);
        sViewsWithIds.put(R.id.detail_subtitle_lang, 13);
        sViewsWithIds.put(R.id.detail_audio_lang, 14);
        sViewsWithIds.put(R.id.details_introduce, 15);
        sViewsWithIds.put(R.id.detail_play_button, 16);
        sViewsWithIds.put(R.id.layout_operate, 17);
        sViewsWithIds.put(R.id.detail_favorite_iv, 18);
        sViewsWithIds.put(R.id.detail_resources_iv, 19);
        sViewsWithIds.put(R.id.detail_rating_iv, 20);
        sViewsWithIds.put(R.id.detail_watchlist_iv, 21);
        sViewsWithIds.put(R.id.detail_download_iv, 22);
        sViewsWithIds.put(R.id.layout_detail_episode, 23);
        sViewsWithIds.put(R.id.detail_season_title, 24);
        sViewsWithIds.put(R.id.detail_episode_title, 25);
        sViewsWithIds.put(R.id.detail_season_see_list, 26);
        sViewsWithIds.put(R.id.detail_episode_content, 27);
        sViewsWithIds.put(R.id.detail_director_title, 28);
        sViewsWithIds.put(R.id.detail_director_see_all, 29);
        sViewsWithIds.put(R.id.detail_director_actor, 30);
        sViewsWithIds.put(R.id.detail_tabs, 31);
        sViewsWithIds.put(R.id.detail_tabs_pager, 32);
    }

    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final com.cv.mobile.c.ui.textview.BoldTextView mboundView1;
    @NonNull
    private final com.cv.mobile.c.ui.textview.RegularTextView mboundView2;
    @NonNull
    private final com.cv.mobile.c.ui.textview.RegularTextView mboundView3;
    @NonNull
    private final com.cv.mobile.c.ui.textview.RegularTextView mboundView4;

    /**
     * Public entry point: mapBindings walks the inflated tree once and fills a 33-slot array,
     * indexed as sViewsWithIds and the binding tags dictate.
     */
    public MPlayActivityVodDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private MPlayActivityVodDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed fields, matching the single LiveData registered under
        // local field id 0. Slot 5 is wrapped in the title bar's own binding, or passed as null if
        // the layout lacks it.
        super(bindingComponent, root, 1
            , (com.cv.mobile.c.ui.textview.FontTextView) bindings[14]
            , (androidx.leanback.widget.HorizontalGridView) bindings[30]
            , (android.widget.LinearLayout) bindings[29]
            , (com.cv.mobile.c.ui.textview.FontTextView) bindings[28]
            , (android.widget.ImageView) bindings[22]
            , (androidx.leanback.widget.HorizontalGridView) bindings[27]
            , (com.cv.mobile.c.ui.textview.FontTextView) bindings[25]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.Button) bindings[16]
            , (android.widget.ImageView) bindings[10]
            , (com.cv.mobile.c.ui.column.ui.RoundRectangleContainer) bindings[9]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.LinearLayout) bindings[26]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[24]
            , (com.cv.mobile.c.ui.textview.FontTextView) bindings[13]
            , (com.google.android.material.tabs.TabLayout) bindings[31]
            , (androidx.viewpager2.widget.ViewPager2) bindings[32]
            , (android.widget.ImageView) bindings[21]
            , (com.cv.mobile.m.play.view.SpannableFoldTextView) bindings[15]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[6]
            , bindings[5] != null ? com.cv.mobile.m.play.databinding.MPlayLayoutActivityCommonTitleBinding.bind((android.view.View) bindings[5]) : null
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[8]
            , (androidx.leanback.widget.HorizontalGridView) bindings[11]
            , (com.cv.mobile.m.play.ui.VodMediaPlayer) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each tagged view has its binding tag cleared once captured so it keeps no leftover
        // binding marker.
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.cv.mobile.c.ui.textview.BoldTextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.cv.mobile.c.ui.textview.RegularTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (com.cv.mobile.c.ui.textview.RegularTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (com.cv.mobile.c.ui.textview.RegularTextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Starts with every source dirty so the first pass fills all views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the "everything" bit. It falls inside the 0x19 mask that executeBindings
                // checks, so every text and the visibility are recomputed.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the all-ones initial value, counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vodOperate == variableId) {
            setVodOperate((com.cv.mobile.m.play.viewmodel.VodOperateItemViewModel) variable);
        }
        else if (BR.activity == variableId) {
            setActivity((com.cv.mobile.m.play.ui.VodPlayActivity) variable);
        }
        else if (BR.vodPlay == variableId) {
            setVodPlay((com.cv.mobile.m.play.model.VodPlayViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVodOperate(@Nullable com.cv.mobile.m.play.viewmodel.VodOperateItemViewModel VodOperate) {
        // Only stores the reference, without setting a dirty bit or requesting a rebind, so
        // assigning it alone does not refresh any view here.
        this.mVodOperate = VodOperate;
    }
    @Override
    public void setActivity(@Nullable com.cv.mobile.m.play.ui.VodPlayActivity Activity) {
        this.mActivity = Activity;
    }
    @Override
    public void setVodPlay(@Nullable com.cv.mobile.m.play.model.VodPlayViewModel VodPlay) {
        // Bit 0x8 marks vodPlay as replaced. executeBindings then re-reads mMediaMeta from the new
        // model and moves the LiveData registration to it.
        this.mVodPlay = VodPlay;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vodPlay);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field id 0 is the mMediaMeta LiveData registered in executeBindings. Any other id
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVodPlayMMediaMeta((androidx.lifecycle.MutableLiveData<com.cv.media.c.meta.model.VideoMeta>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVodPlayMMediaMeta(androidx.lifecycle.MutableLiveData<com.cv.media.c.meta.model.VideoMeta> VodPlayMMediaMeta, int fieldId) {
        // Only a whole-value change (BR._all) marks bit 0x1 and asks for a rebind. Other field ids
        // are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change that arrives while the views
        // are being written sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<com.cv.media.c.meta.model.TitleAKA> vodPlayMMediaMetaAkas = null;
        androidx.lifecycle.MutableLiveData<com.cv.media.c.meta.model.VideoMeta> vodPlayMMediaMeta = null;
        boolean vodPlayMMediaMetaAkasJavaLangObjectNull = false;
        com.cv.media.c.meta.model.VideoMeta vodPlayMMediaMetaGetValue = null;
        boolean vodPlayMMediaMetaAkasJavaLangObjectNullBooleanTrueVodPlayMMediaMetaAkasEmpty = false;
        double vodPlayMMediaMetaRating = 0.0;
        java.lang.String detailUtilsGetSplicingFilmInfoVodPlayMMediaMeta = null;
        java.lang.String detailUtilsGetAsKnowAsVodPlayMMediaMeta = null;
        java.lang.String vodPlayMMediaMetaTitle = null;
        com.cv.mobile.m.play.model.VodPlayViewModel vodPlay = mVodPlay;
        java.lang.String detailUtilsGetRatingStringVodPlayMMediaMetaRating = null;
        boolean vodPlayMMediaMetaAkasEmpty = false;
        int vodPlayMMediaMetaAkasJavaLangObjectNullBooleanTrueVodPlayMMediaMetaAkasEmptyViewGONEViewVISIBLE = 0;

        // 0x19 covers LiveData change (0x1), new vodPlay (0x8) and invalidateAll (0x10). Any of
        // them re-reads the whole metadata chain.
        if ((dirtyFlags & 0x19L) != 0) {



                if (vodPlay != null) {
                    // read vodPlay.mMediaMeta
                    vodPlayMMediaMeta = vodPlay.mMediaMeta;
                }
                // Registers, or re-points, the observer for local field 0 on the current LiveData.
                // Passing null when vodPlay is null drops any earlier registration.
                updateLiveDataRegistration(0, vodPlayMMediaMeta);


                if (vodPlayMMediaMeta != null) {
                    // read vodPlay.mMediaMeta.getValue()
                    vodPlayMMediaMetaGetValue = vodPlayMMediaMeta.getValue();
                }


                // With no metadata value, title stays null, akas stays null and rating stays 0.0.
                // So the title is cleared, the alias line hides, and getRatingString receives 0.0.
                if (vodPlayMMediaMetaGetValue != null) {
                    // read vodPlay.mMediaMeta.getValue().akas
                    vodPlayMMediaMetaAkas = vodPlayMMediaMetaGetValue.getAkas();
                    // read vodPlay.mMediaMeta.getValue().rating
                    vodPlayMMediaMetaRating = vodPlayMMediaMetaGetValue.getRating();
                    // read vodPlay.mMediaMeta.getValue().title
                    vodPlayMMediaMetaTitle = vodPlayMMediaMetaGetValue.getTitle();
                }


                // read com.cv.mobile.m.play.utils.DetailUtils.getSplicingFilmInfo(vodPlay.mMediaMeta.getValue())
                detailUtilsGetSplicingFilmInfoVodPlayMMediaMeta = com.cv.mobile.m.play.utils.DetailUtils.getSplicingFilmInfo(vodPlayMMediaMetaGetValue);
                // read com.cv.mobile.m.play.utils.DetailUtils.getAsKnowAs(vodPlay.mMediaMeta.getValue())
                detailUtilsGetAsKnowAsVodPlayMMediaMeta = com.cv.mobile.m.play.utils.DetailUtils.getAsKnowAs(vodPlayMMediaMetaGetValue);


                // read (vodPlay.mMediaMeta.getValue().akas) == (null)
                vodPlayMMediaMetaAkasJavaLangObjectNull = (vodPlayMMediaMetaAkas) == (null);
                // read com.cv.mobile.m.play.utils.DetailUtils.getRatingString(vodPlay.mMediaMeta.getValue().rating)
                detailUtilsGetRatingStringVodPlayMMediaMetaRating = com.cv.mobile.m.play.utils.DetailUtils.getRatingString(vodPlayMMediaMetaRating);
            // Bits 0x40 (akas null) and 0x20 (akas present) exist only in this local copy. They
            // gate whether isEmpty may be called below.
            if((dirtyFlags & 0x19L) != 0) {
                if(vodPlayMMediaMetaAkasJavaLangObjectNull) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }

        // Runs only when akas is non-null, so isEmpty is never called on null.
        if ((dirtyFlags & 0x20L) != 0) {

            if (vodPlayMMediaMetaAkas != null) {
                // read (vodPlay.mMediaMeta.getValue().akas).isEmpty()
                vodPlayMMediaMetaAkasEmpty = (vodPlayMMediaMetaAkas).isEmpty();
            }
        }

        if ((dirtyFlags & 0x19L) != 0) {

                // read ((vodPlay.mMediaMeta.getValue().akas) == (null)) ? (true) : ((vodPlay.mMediaMeta.getValue().akas).isEmpty())
                vodPlayMMediaMetaAkasJavaLangObjectNullBooleanTrueVodPlayMMediaMetaAkasEmpty = ((vodPlayMMediaMetaAkasJavaLangObjectNull) ? (true) : (vodPlayMMediaMetaAkasEmpty));
            if((dirtyFlags & 0x19L) != 0) {
                // Worked cases: akas null gives true and GONE; an empty list gives true and GONE;
                // a list with one entry gives false and VISIBLE. Bits 0x100 and 0x80 record that
                // choice locally.
                if(vodPlayMMediaMetaAkasJavaLangObjectNullBooleanTrueVodPlayMMediaMetaAkasEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read ((vodPlay.mMediaMeta.getValue().akas) == (null)) ? (true) : ((vodPlay.mMediaMeta.getValue().akas).isEmpty()) ? (View.GONE) : (View.VISIBLE)
                vodPlayMMediaMetaAkasJavaLangObjectNullBooleanTrueVodPlayMMediaMetaAkasEmptyViewGONEViewVISIBLE = ((vodPlayMMediaMetaAkasJavaLangObjectNullBooleanTrueVodPlayMMediaMetaAkasEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // All five view writes share one condition, so the views are updated together from one
        // snapshot of the metadata.
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vodPlayMMediaMetaTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, detailUtilsGetAsKnowAsVodPlayMMediaMeta);
            // The alias text is set even when the view is hidden, so it shows current content once
            // akas becomes non-empty.
            this.mboundView2.setVisibility(vodPlayMMediaMetaAkasJavaLangObjectNullBooleanTrueVodPlayMMediaMetaAkasEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, detailUtilsGetRatingStringVodPlayMMediaMetaRating);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, detailUtilsGetSplicingFilmInfoVodPlayMMediaMeta);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
