/*
 * Diagonal two-colour gradient picked from a fixed six-entry palette by item position.
 */
package com.cv.mobile.c.ui.column.ui;

import android.graphics.drawable.GradientDrawable;

public class GenresGradientDrawable extends GradientDrawable {
    private static final int[][] PALETTE = {
            {0xFF6A3093, 0xFFA044FF}, {0xFF1D976C, 0xFF93F9B9}, {0xFFE65C00, 0xFFF9D423},
            {0xFF2193B0, 0xFF6DD5ED}, {0xFFCB356B, 0xFFBD3F32}, {0xFF373B44, 0xFF4286F4}};

    public GenresGradientDrawable(int position) {
        // Position wraps around the palette, so 7 uses the same colours as 1; position must be
        // zero or more.
        super(Orientation.TL_BR, PALETTE[position % PALETTE.length]);
    }
}
