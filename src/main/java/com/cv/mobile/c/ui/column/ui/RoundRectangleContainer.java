/*
 * Frame layout that clips itself and its children to a rounded rectangle once setRadius is called.
 */
package com.cv.mobile.c.ui.column.ui;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

public class RoundRectangleContainer extends FrameLayout {

    public RoundRectangleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRadius(int radiusPx) {
        // The outline is computed from the current size whenever the system asks for it, so it
        // follows later resizes; clipping only happens because clipToOutline is turned on next.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radiusPx);
            }
        });
        setClipToOutline(true);
    }
}
