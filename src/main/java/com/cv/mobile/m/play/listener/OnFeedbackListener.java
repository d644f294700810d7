/*
 * Host hooks that supply the subtitle URL, the current subtitle info and the play issue info, plus
 * a notice on close.
 */
package com.cv.mobile.m.play.listener;

import com.cv.media.c.subtitle.model.PlaySubtitlesInfo;
import com.cv.mobile.m.play.model.PlayIssueInfo;

public interface OnFeedbackListener {
    String onSubtitleUrl();

    PlaySubtitlesInfo getCurrentSubInfo();

    PlayIssueInfo getPlayIssueInfo();

    void onClose();
}
