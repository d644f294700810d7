/*
 * Host callback that answers a mute query and receives each player state change, with a flag that
 * is true only for the playing state.
 */
package com.cv.mobile.c.player;

public interface OnMediaPlayerCallback {
    boolean isNeedMute();

    void onStatusChange(int playerStatus, boolean isResetLastPlayTime);
}
