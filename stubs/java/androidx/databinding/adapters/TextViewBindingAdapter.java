// Replaces the androidx.databinding adapters' TextViewBindingAdapter.setText: sets the text only when it changed.
package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        // Only the characters are compared here, so a change in spans alone is skipped; the
        // library applies it.
        if (!TextUtils.equals(text == null ? "" : text, view.getText())) {
            view.setText(text);
        }
    }
}
