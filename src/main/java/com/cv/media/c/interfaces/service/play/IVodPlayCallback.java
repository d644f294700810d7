package com.cv.media.c.interfaces.service.play;

public interface IVodPlayCallback {
}
