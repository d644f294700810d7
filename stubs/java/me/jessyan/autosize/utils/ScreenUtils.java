// Replaces me.jessyan.autosize's ScreenUtils: the real screen size in pixels.
package me.jessyan.autosize.utils;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public final class ScreenUtils {
    public static int[] getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }
}
