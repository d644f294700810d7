/*
 * Notice dialog built in code as a padded vertical column holding an optional title, a message and
 * a row of buttons. The Builder creates the dialog and all its views up front, each setter fills
 * them in and returns the builder, and show displays the dialog and returns it. Every button runs
 * its listener, if there is one, and then dismisses the dialog.
 */
package com.cv.mobile.c.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cv.media.lib.common_utils.utils.UiUtils;

public class NoticeDialog extends Dialog {

    /**
     * Private so dialogs come only from the Builder.
     */
    private NoticeDialog(Context context) {
        super(context);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final NoticeDialog mDialog;
        private final TextView mTitle;
        private final TextView mMsg;
        private final LinearLayout mButtons;

        Builder(Context context) {
            mDialog = new NoticeDialog(context);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = UiUtils.getPixel(context, 16);
            root.setPadding(pad, pad, pad, pad);
            mTitle = new TextView(context);
            // Stays hidden unless setTitle is called, so a message-only notice has no blank gap at
            // the top.
            mTitle.setVisibility(View.GONE);
            mMsg = new TextView(context);
            // Starts horizontal, the LinearLayout default; adding a long button switches it to
            // vertical.
            mButtons = new LinearLayout(context);
            root.addView(mTitle);
            root.addView(mMsg);
            root.addView(mButtons);
            mDialog.setContentView(root);
        }

        public Builder setTitle(int stringRes) {
            mTitle.setText(stringRes);
            mTitle.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setMsg(int stringRes) {
            mMsg.setText(stringRes);
            return this;
        }

        public Builder setMsg(String msg) {
            mMsg.setText(msg);
            return this;
        }

        public Builder setPositiveButton(int textRes, View.OnClickListener listener) {
            // Index -1 appends the button at the end of the row.
            return addButton(textRes, listener, false, -1);
        }

        public Builder setNegativeButton(int textRes, View.OnClickListener listener) {
            // Index 0 inserts at the front, so a negative button ends up before positive ones
            // whatever the call order.
            return addButton(textRes, listener, false, 0);
        }

        public Builder setPositiveLongButton(int textRes, View.OnClickListener listener) {
            return addButton(textRes, listener, true, -1);
        }

        public Builder setNegativeLongButton(int textRes, View.OnClickListener listener) {
            return addButton(textRes, listener, true, -1);
        }

        public Builder setCancelable(boolean cancelable) {
            mDialog.setCancelable(cancelable);
            return this;
        }

        public NoticeDialog show() {
            mDialog.show();
            return mDialog;
        }

        // short buttons sit side by side (negative first), long ones stack at full width
        private Builder addButton(int textRes, View.OnClickListener listener, boolean isLong, int index) {
            Button button = new Button(mDialog.getContext());
            button.setText(textRes);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismisses after the listener runs, so a null listener still closes the dialog.
                mDialog.dismiss();
            });
            if (isLong) {
                // The orientation switch applies to the whole row, including buttons added
                // earlier.
                mButtons.setOrientation(LinearLayout.VERTICAL);
            }
            // Short buttons get width 0 with weight 1 so they share the row equally; long ones
            // take the full width.
            mButtons.addView(button, index, isLong
                    ? new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    : new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return this;
        }
    }
}
