/*
 * User group enum with one constant, STANDARD, and no other values.
 */
package com.cv.media.c.server.model;

public enum EUserGroup {
    STANDARD
}
