/*
 * Integer ids for the data-binding variables, with _all fixed at 0.
 */
package com.cv.mobile.m.play;

public class BR {
    public static final int _all = 0;
    public static final int activity = 1;
    public static final int vodOperate = 2;
    public static final int vodPlay = 3;
}
