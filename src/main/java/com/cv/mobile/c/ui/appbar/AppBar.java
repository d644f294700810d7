/*
 * Top bar with a centred title and two image buttons, index 0 at the start edge and index 1 at the
 * end edge, both hidden until given an image. Only the end button reports clicks, through the
 * RightButtonListener.
 */
package com.cv.mobile.c.ui.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class AppBar extends FrameLayout {
    private final TextView mTitle;
    /**
     * Index 0 is the start-edge button and index 1 the end-edge button.
     */
    private final ImageView[] mButtons = new ImageView[2];
    private RightButtonListener mRightButtonListener;

    public interface RightButtonListener {
        enum ClickEvent { CLICK }

        void onClick(ClickEvent clickEvent);
    }

    public AppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        for (int i = 0; i < mButtons.length; i++) {
            mButtons[i] = new ImageView(context);
            mButtons[i].setVisibility(GONE);
            addView(mButtons[i], new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL | (i == 0 ? Gravity.START : Gravity.END)));
        }
        // The listener is read at click time, so it can be set or replaced after construction.
        mButtons[1].setOnClickListener(v -> {
            if (mRightButtonListener != null) {
                mRightButtonListener.onClick(RightButtonListener.ClickEvent.CLICK);
            }
        });
    }

    public void setTitle(int stringRes) {
        mTitle.setText(stringRes);
    }

    /**
     * buttonIndex must be 0 or 1, since other values are outside the array; giving a button an
     * image also makes it visible.
     */
    public void setButtonResource(int buttonIndex, int drawableRes) {
        mButtons[buttonIndex].setImageResource(drawableRes);
        mButtons[buttonIndex].setVisibility(VISIBLE);
    }

    public void setRightButtonListener(RightButtonListener listener) {
        mRightButtonListener = listener;
    }
}
