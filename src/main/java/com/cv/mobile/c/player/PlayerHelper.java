/*
 * Process-wide holder that decides which player type a stream uses. An installed
 * PlayerPickerManager chooses per format with the current type as its default; without one, the
 * current type is returned as is. Type numbers map to display names by array index.
 */
package com.cv.mobile.c.player;

public class PlayerHelper {
    private static final PlayerHelper INSTANCE = new PlayerHelper();
    private static final String[] PLAYER_TYPE_NAMES = {"AndroidMediaPlayer", "ExoPlayer", "IjkPlayer"};

    /**
     * Starts at 2, which getPlayerTypeName maps to "IjkPlayer".
     */
    private int mCurrentPlayerType = 2;
    private PlayerPickerManager mPlayerPickerManager;

    public static PlayerHelper getInstance() {
        return INSTANCE;
    }

    public void setPlayerPickerManager(PlayerPickerManager playerPickerManager) {
        mPlayerPickerManager = playerPickerManager;
    }

    public void setCurrentPlayerType(int playerType) {
        mCurrentPlayerType = playerType;
    }

    int pickPlayerType(String format) {
        if (mPlayerPickerManager == null) {
            return mCurrentPlayerType;
        }
        return mPlayerPickerManager.getPlayerType(format, mCurrentPlayerType);
    }

    public static String getPlayerTypeName(int playerType) {
        // Any index outside the name table, including negatives, gives "Unknown".
        if (playerType < 0 || playerType >= PLAYER_TYPE_NAMES.length) {
            return "Unknown";
        }
        return PLAYER_TYPE_NAMES[playerType];
    }
}
