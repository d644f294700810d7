/*
 * Eager singleton exposing one ParamsMaker, whose getPrt builds "prt/" followed by the version
 * JniApiImpl reports at each call.
 */
package com.cv.media.c.prt;

import com.stream.prt.utils.JniApiImpl;

public class PrtmManager {
    private static final PrtmManager INSTANCE = new PrtmManager();
    private final ParamsMaker mParamsMaker = new ParamsMaker();

    public static PrtmManager getInstance() {
        return INSTANCE;
    }

    public ParamsMaker getParamsMaker() {
        return mParamsMaker;
    }

    public static class ParamsMaker {

        public String getPrt() {
            return "prt/" + JniApiImpl.getInstance().getVersion();
        }
    }
}
