/*
 * Chained helper for editing an activity's views: id selects a view, and every later call acts on
 * that selection until id is called again. Calls that don't fit the selected view are skipped
 * instead of throwing, for example text on an ImageView or any change when the id was not found.
 */
package com.cv.mobile.c.player;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class LayoutQuery {
    private final Activity activity;
    private View view;

    public LayoutQuery(Activity activity) {
        this.activity = activity;
    }

    public LayoutQuery id(int viewId) {
        // Null when the id is not in the layout, in which case later calls leave everything
        // unchanged.
        view = activity.findViewById(viewId);
        return this;
    }

    public LayoutQuery image(int drawableRes) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(drawableRes);
        }
        return this;
    }

    public LayoutQuery text(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public LayoutQuery visible() {
        return visibility(View.VISIBLE);
    }

    public LayoutQuery gone() {
        return visibility(View.GONE);
    }

    private LayoutQuery visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public LayoutQuery width(int size, boolean isDip) {
        return size(true, size, isDip);
    }

    public LayoutQuery height(int size, boolean isDip) {
        return size(false, size, isDip);
    }

    private LayoutQuery size(boolean width, int size, boolean isDip) {
        if (view != null) {
            // Only positive sizes are converted from dp, so MATCH_PARENT (-1) and WRAP_CONTENT
            // (-2) pass through unchanged; 48 dip at density 2.0 becomes 96 px.
            if (size > 0 && isDip) {
                size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
                        activity.getResources().getDisplayMetrics());
            }
            // Edits the existing params in place and sets them back so the view requests a new
            // layout.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (width) {
                lp.width = size;
            } else {
                lp.height = size;
            }
            view.setLayoutParams(lp);
        }
        return this;
    }
}
