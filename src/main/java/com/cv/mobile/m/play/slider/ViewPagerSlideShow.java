package com.cv.mobile.m.play.slider;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

// The pause-ad banner pager over the player; BackdropAdServiceEx fills and shows it.
public class ViewPagerSlideShow extends ViewPager {
    public ViewPagerSlideShow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
