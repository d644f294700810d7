/*
 * Text view with only the inflation constructor and no behavior beyond AppCompatTextView's.
 */
package com.cv.mobile.m.profile.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LabelView extends AppCompatTextView {

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
