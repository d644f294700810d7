/*
 * Shows short toasts from any thread by posting to the main looper, always through the application
 * context. A non-zero icon resource replaces the default toast view with a TextView that draws the
 * icon to the left of the text.
 */
package com.cv.media.lib.ui.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.cv.media.lib.common_utils.provider.ContextProvider;
import com.cv.media.lib.common_utils.utils.UiUtils;

public class ToastUtils {

    public static void showToast(Context context, int stringRes) {
        showToast(context, appContext(context).getString(stringRes), 0);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, 0);
    }

    public static void showToast(Context context, String text, int iconDrawableRes) {
        // Null or empty text shows nothing; the resource overload resolves its string first, so an
        // empty resource string is skipped too.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context app = appContext(context);
        // Posting lets background threads call this; even on the main thread the toast appears on
        // a later loop pass, not inside this call.
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast toast = Toast.makeText(app, text, Toast.LENGTH_SHORT);
            if (iconDrawableRes != 0) {
                TextView view = new TextView(app);
                view.setText(text);
                view.setCompoundDrawablesWithIntrinsicBounds(iconDrawableRes, 0, 0, 0);
                view.setCompoundDrawablePadding(UiUtils.getPixel(app, 8));
                toast.setView(view);
            }
            toast.show();
        });
    }

    private static Context appContext(Context context) {
        // A null context falls back to the globally provided one.
        return context != null ? context.getApplicationContext() : ContextProvider.getContext();
    }
}
