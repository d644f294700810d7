// Replaces me.jessyan.autosize's AutoSizeConfig: the screen size (px) AutoSizeCompat scales to, and the design size (dp).
package me.jessyan.autosize;

public final class AutoSizeConfig {
    private static final AutoSizeConfig sInstance = new AutoSizeConfig();
    /**
     * Stay 0 until set; the library's init fills them from the device screen.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mDesignWidthInDp;
    private int mDesignHeightInDp;

    public static AutoSizeConfig getInstance() {
        return sInstance;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        mDesignWidthInDp = designWidthInDp;
        return this;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        mDesignHeightInDp = designHeightInDp;
        return this;
    }
}
