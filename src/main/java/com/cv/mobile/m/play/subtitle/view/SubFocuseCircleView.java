/*
 * Makes an image view that is focusable from the start and can be switched off entirely. setAction
 * runs the given action on click with the view's selected state at that moment.
 */
package com.cv.mobile.m.play.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.cv.media.c.common.server.Action;

public class SubFocuseCircleView extends AppCompatImageView {

    public SubFocuseCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    public void setAction(Action<Boolean> action) {
        // Replaces any earlier click listener; the action receives isSelected at click time.
        setOnClickListener(v -> action.call(isSelected()));
    }

    public void setImageView(@DrawableRes int resId) {
        setImageResource(resId);
    }

    /**
     * Switches focusable, clickable and enabled together, so a disabled view can be neither
     * focused nor clicked.
     */
    public void setViewFoucus(boolean enabled) {
        setFocusable(enabled);
        setClickable(enabled);
        setEnabled(enabled);
    }
}
