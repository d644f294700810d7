/*
 * Variable ids that the binding classes match in setVariable.
 */
package com.cv.mobile.m.profile;

public class BR {
    public static final int _all = 0;
    public static final int cacheItem = 1;
    public static final int viewmodel = 2;
}
