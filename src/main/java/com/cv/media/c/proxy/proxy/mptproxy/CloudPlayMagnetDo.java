/*
 * Read-only holder for cloud play data: a play URL and format, an OkHttp Cookie, and string keys
 * and identifiers, each exposed by a getter. The class has no setters, constructor or
 * initializers, so every getter returns null until the fields are filled from outside this class.
 */
package com.cv.media.c.proxy.proxy.mptproxy;

import okhttp3.Cookie;

public class CloudPlayMagnetDo {
    private String playUrl;
    private String format;
    /**
     * Kept as an okhttp3.Cookie object, not as a header string.
     */
    private Cookie cookie;
    private String fileKey;
    private String rbKey;
    private String sha1;
    private String pm;
    private String md5;
    private String tr;
    private String ver;
    private String cp;
    private String v;
    private String m;
    private String s;
    private String alias;
    private String serverId;

    public String getPlayUrl() {
        return playUrl;
    }

    public String getFormat() {
        return format;
    }

    public Cookie getCookie() {
        return cookie;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getRbKey() {
        return rbKey;
    }

    public String getSha1() {
        return sha1;
    }

    public String getPm() {
        return pm;
    }

    public String getMd5() {
        return md5;
    }

    public String getTr() {
        return tr;
    }

    public String getVer() {
        return ver;
    }

    public String getCp() {
        return cp;
    }

    public String getV() {
        return v;
    }

    public String getM() {
        return m;
    }

    public String getS() {
        return s;
    }

    public String getAlias() {
        return alias;
    }

    public String getServerId() {
        return serverId;
    }
}
