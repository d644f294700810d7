package com.cv.mobile.m.play.adapter;

import android.content.Context;

import java.util.List;

// The resolutions of the selected language: the language row without the original mark.
public class AudioResolutionAdapter extends AudioLangAdapter {
    public AudioResolutionAdapter(Context context) {
        super(context);
    }

    public void updateDataList(List<String> resolutions) {
        updateDataList(resolutions, null);
    }
}
