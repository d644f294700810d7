/*
 * Serializable person entry that holds only a name. Cast uses it.
 */
package com.cv.media.c.meta.model;

import java.io.Serializable;

public class PersonBase implements Serializable {
    private String name;

    public String getName() {
        return name;
    }
}
