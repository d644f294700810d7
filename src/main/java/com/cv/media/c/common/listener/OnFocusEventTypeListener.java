/*
 * Callback that receives a FocusEventType value through its single method.
 */
package com.cv.media.c.common.listener;

import com.cv.media.c.common.FocusEventType;

public interface OnFocusEventTypeListener {
    void onFocusEventType(FocusEventType type);
}
