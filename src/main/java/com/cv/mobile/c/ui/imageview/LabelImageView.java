package com.cv.mobile.c.ui.imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

// An image button with its word: the content description, drawn in android:textSize and android:textColor
// in the bottom padding, under the image.
public class LabelImageView extends AppCompatImageView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LabelImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0 and 1 follow the order of this attribute array.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor});
        // Missing attributes give a size of 0 and a transparent color, so no label shows.
        mPaint.setTextSize(a.getDimension(0, 0));
        mPaint.setColor(a.getColor(1, 0));
        a.recycle();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The baseline sits one descent above the bottom edge, so descenders stay inside the view.
        canvas.drawText(String.valueOf(getContentDescription()), getWidth() / 2f, getHeight() - mPaint.descent(), mPaint);
    }
}
