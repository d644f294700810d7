package com.cv.mobile.m.play.view;

import com.cv.media.c.dao.model.ProfileAlbum;

// One toggle button of the detail page (favourite, watchlist, cache): is the album in, add it, remove it.
public interface ProfileChecker {
    boolean hasAdd(ProfileAlbum album);

    void onAdd(ProfileAlbum album);

    void onRemove(ProfileAlbum album);

    void setIsCheck(ProfileAlbum album, boolean isChecked);

    void updateUi(boolean isChecked);
}
