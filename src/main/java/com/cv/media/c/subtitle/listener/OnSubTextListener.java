/*
 * Receives subtitle output: the text as Spanned or SpannableString, plus its size, color and
 * background color.
 */
package com.cv.media.c.subtitle.listener;

import android.text.SpannableString;
import android.text.Spanned;

public interface OnSubTextListener {
    void onSubText(Spanned text);

    void onSubTextStat(SpannableString text);

    void onSubTextSize(int size);

    void onSubTextColor(int color);

    void onSubTextBackgroundColor(int color);
}
