/*
 * Delivers local profile data as a single album, a list of albums, or an error code with a
 * message.
 */
package com.cv.media.c.profile.database;

import java.util.List;

public interface IProfileLocalDataCallback<T> {
    void onProfileAlbum(T album);

    void onProfileAlbumList(List<T> albums);

    void failed(String errorCode, String errorMsg);
}
