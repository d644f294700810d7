/*
 * Draws a toggle switch as a rounded track with a round knob. A click flips the state, redraws it
 * and tells the optional listener open or close. setState on its own redraws but never notifies
 * the listener. Focus turns the knob yellow.
 */
package com.cv.mobile.m.play.subtitle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SlideSwitch extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean state;
    private SlideListener slideListener;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setClickable(true);
    }

    public void setState(boolean state) {
        this.state = state;
        invalidate();
    }

    public boolean getState() {
        return state;
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    @Override
    public boolean performClick() {
        // The state is flipped first, so the listener and super.performClick both see the new
        // value.
        setState(!state);
        if (slideListener != null) {
            if (state) {
                slideListener.open();
            } else {
                slideListener.close();
            }
        }
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        // r is half the height. For a 120x40 view, r is 20, the track's ends are semicircles, and
        // the knob has radius 16 at x=20 when off and x=100 when on.
        float r = getHeight() / 2f;
        paint.setColor(state ? 0xFF1E88E5 : Color.GRAY);
        canvas.drawRoundRect(0, 0, w, 2 * r, r, r, paint);
        // isFocused is read in onDraw, so the knob color shows focus only when the view is
        // redrawn.
        paint.setColor(isFocused() ? Color.YELLOW : Color.WHITE);
        canvas.drawCircle(state ? w - r : r, r, r * 0.8f, paint);
    }

    public interface SlideListener {
        void open();

        void close();
    }
}
