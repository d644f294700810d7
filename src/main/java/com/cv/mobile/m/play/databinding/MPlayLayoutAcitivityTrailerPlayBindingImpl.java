/*
 * Concrete binding for the trailer-play layout: the constructor gathers the views that have ids
 * into an array once and passes them up to the base class. The layout declares no variables or
 * observable fields, so every binding hook is empty or returns false.
 */
package com.cv.mobile.m.play.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.cv.media.aar.R;

public class MPlayLayoutAcitivityTrailerPlayBindingImpl extends MPlayLayoutAcitivityTrailerPlayBinding {

    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left for the root view.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout_player, 1);
        sViewsWithIds.put(R.id.vod_media_player, 2);
    }

    public MPlayLayoutAcitivityTrailerPlayBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                                      @NonNull View root) {
        // mapBindings walks root and fills a 3-slot array: slot 0 holds the root, 1 holds
        // layout_player and 2 holds vod_media_player.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }

    private MPlayLayoutAcitivityTrailerPlayBindingImpl(DataBindingComponent bindingComponent, View root,
                                                       Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.LinearLayout) bindings[1],
                (com.cv.mobile.m.play.ui.VodMediaPlayer) bindings[2]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        // With no variables there is never a pending change, so nothing is queued for
        // executeBindings.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
