/*
 * Empty class with no fields or methods; only the type itself can be referred to.
 */
package com.cv.media.c.tracking;

public class SLA_MetaBrowse {
}
