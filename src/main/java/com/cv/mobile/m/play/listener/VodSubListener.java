/*
 * Subtitle host interface. It receives rendered text, stats, style choices given as positions,
 * load results by key, and ASS content with timestamp updates. It supplies play state, size, the
 * Activity and the FragmentManager.
 */
package com.cv.mobile.m.play.listener;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;

import androidx.fragment.app.FragmentManager;

public interface VodSubListener {
    void onSubText(boolean isSubtitlesClosed, Spanned text);

    void onSubTextStat(SpannableString statMessage);

    void onSubTextSize(int sizePos);

    void onSubTextColor(int colorPos);

    void onSubTextBackgroundColor(int colorPos);

    void onLoadSubSucess(long key);

    void onLoadSubFail(long key);

    void hideSubtitleView();

    long getSize();

    boolean isPlaying();

    int getCurrentPlayPosition();

    long getDuration();

    Activity provideActivity();

    FragmentManager getFragmentManager();

    void onInitAss(byte[] content);

    void updateAssTimeStamp(long currentPlayTimeStamp);
}
