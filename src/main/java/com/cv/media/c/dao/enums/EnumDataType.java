/*
 * Four kinds of user data: favorite, watchlist, rating and cache.
 */
package com.cv.media.c.dao.enums;

public enum EnumDataType {
    FAVORITE, WATCHLIST, RATING, CACHE
}
