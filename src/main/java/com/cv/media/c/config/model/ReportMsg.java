/*
 * Holds an id and a list of playback report option strings, exposed through getters only.
 */
package com.cv.media.c.config.model;

import java.util.ArrayList;

public class ReportMsg {
    private int id;
    private ArrayList<String> report_options_playback;

    public int getId() {
        return id;
    }

    public ArrayList<String> getReport_options_playback() {
        return report_options_playback;
    }
}
