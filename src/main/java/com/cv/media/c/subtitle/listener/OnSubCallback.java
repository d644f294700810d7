/*
 * Player hooks that a Sub calls: play state, the position in ms compared against cue times, ASS
 * setup and timestamps with -1 meaning off, and selection reports.
 */
package com.cv.media.c.subtitle.listener;

import com.cv.media.c.server.model.CloudPlaySource;

import java.util.List;

public interface OnSubCallback {
    boolean isAdminMode();

    void onSubtitleSelected(String ttid, String subId);

    long getSize();

    boolean isPlaying();

    int getCurrentPlayPosition();

    void onInitAss(byte[] data);

    void updateAssTimeStamp(long playTime);

    CloudPlaySource getPlaySource();

    List<String> getConfigSubLangList();
}
