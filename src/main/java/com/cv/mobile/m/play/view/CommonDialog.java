/*
 * Builds and shows a two-button message dialog through a chained wrapper over AlertDialog.Builder:
 * each setter forwards to the builder and returns this, and show() creates and displays the
 * dialog. Both buttons route through click, which dismisses the dialog first and then gives the
 * caller's View listener the pressed Button.
 */
package com.cv.mobile.m.play.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

// A message with two buttons; a button closes the dialog, then calls its listener.
public class CommonDialog {
    private final AlertDialog.Builder mBuilder;

    public CommonDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public CommonDialog setContent(String content) {
        mBuilder.setMessage(content);
        return this;
    }

    public CommonDialog setPositiveButton(String text, View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, (dialog, which) -> click(listener, dialog, which));
        return this;
    }

    public CommonDialog setNegativeButton(String text, View.OnClickListener listener) {
        mBuilder.setNegativeButton(text, (dialog, which) -> click(listener, dialog, which));
        return this;
    }

    public CommonDialog setCancel(boolean cancel) {
        mBuilder.setCancelable(cancel);
        return this;
    }

    public void show() {
        mBuilder.show();
    }

    private static void click(View.OnClickListener listener, DialogInterface dialog, int which) {
        dialog.dismiss();
        if (listener != null) {
            // A null listener just closes the dialog; which is the dialog's button constant, and
            // getButton maps it back to that Button view.
            listener.onClick(((AlertDialog) dialog).getButton(which));
        }
    }
}
