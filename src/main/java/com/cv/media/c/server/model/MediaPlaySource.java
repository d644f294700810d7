/*
 * Serializable record for one audio option: its name, an Integer audioOrig value that may be null,
 * and its MediaRez list of resolutions.
 */
package com.cv.media.c.server.model;

import java.io.Serializable;
import java.util.List;

public class MediaPlaySource implements Serializable {
    private String audioName;
    private Integer audioOrig;
    private List<MediaRez> rezList;

    public String getAudioName() {
        return audioName;
    }

    public Integer getAudioOrig() {
        return audioOrig;
    }

    public List<MediaRez> getRezList() {
        return rezList;
    }
}
