package com.cv.mobile.m.play.adapter;

import android.content.Context;

// The detail page's season drop-down: the episode dialog's one.
public class DetailSeasonSpinnerAdapter extends SeasonSpinnerAdapter {
    public DetailSeasonSpinnerAdapter(Context context) {
        super(context);
    }
}
