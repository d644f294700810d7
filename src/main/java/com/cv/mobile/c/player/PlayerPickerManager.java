/*
 * Strategy hook that maps a stream format, such as a file extension, to a player type, given the
 * current default type.
 */
package com.cv.mobile.c.player;

public interface PlayerPickerManager {
    int getPlayerType(String format, int defaultPlayerType);
}
