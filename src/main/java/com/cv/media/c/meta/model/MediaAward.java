package com.cv.media.c.meta.model;

import java.io.Serializable;

public class MediaAward implements Serializable {
}
