/*
 * Gives player views a FrameLayout base and the queries a player screen needs: player state,
 * current position, duration and cache info. The four constructors match FrameLayout's, so
 * subclasses can be inflated from XML or created in code. Position comes back as an int while
 * duration is a long.
 */
package com.cv.mobile.m.play.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseMediaPlayer extends FrameLayout {

    public BaseMediaPlayer(Context context) {
        super(context);
    }

    public BaseMediaPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseMediaPlayer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract int getCurrentPlayerState();

    public abstract int getCurrentPosition();

    public abstract String cacheInfo();

    public abstract long getDuration();
}
