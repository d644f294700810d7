/*
 * Spaces list items evenly by splitting one gap size across all four sides of every item.
 */
package com.cv.media.lib.ui.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For an odd size the extra pixel goes to the right and bottom: space 5 gives 2 on the
        // left and top and 3 on the right and bottom, so two neighbours together add up to 5.
        int half = space / 2;
        outRect.set(half, half, space - half, space - half);
    }
}
