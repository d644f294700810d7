// Replaces me.jessyan.autosize's AutoSizeCompat: rescales a Resources' display metrics so the screen spans a size in dp.
package me.jessyan.autosize;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class AutoSizeCompat {
    public static void autoConvertDensity(Resources resources, float sizeInDp, boolean isBaseOnWidth) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        AutoSizeConfig config = AutoSizeConfig.getInstance();
        int screen = isBaseOnWidth ? config.getScreenWidth() : config.getScreenHeight();
        if (screen <= 0) {
            screen = isBaseOnWidth ? metrics.widthPixels : metrics.heightPixels;
        }
        // Keeps the current font-to-density ratio; the library can exclude the font scale or use
        // its own through AutoSizeConfig.
        float fontScale = metrics.scaledDensity / metrics.density;
        metrics.density = screen / sizeInDp;
        metrics.scaledDensity = metrics.density * fontScale;
        metrics.densityDpi = (int) (metrics.density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
