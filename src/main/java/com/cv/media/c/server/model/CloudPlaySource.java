/*
 * Serializable play-source record that is read-only through getters. It groups a site, account
 * details with an alias, key and login type, a resource's id, key, name and length, and a cid,
 * resolution and quality.
 */
package com.cv.media.c.server.model;

import java.io.Serializable;

public class CloudPlaySource implements Serializable {
    private String site;
    private String acct;
    private String acctAlias;
    private String acctKey;
    private int loginType;
    /**
     * resId is what CloudDownloadTransferManager sends to play/magnet and stores as the channel
     * hash.
     */
    private String resId;
    private String resKey;
    private String resName;
    private long resLength;
    private long cid;
    private String resolution;
    private String quality;

    public String getSite() {
        return site;
    }

    public String getAcct() {
        return acct;
    }

    public String getAcctAlias() {
        return acctAlias;
    }

    public String getAcctKey() {
        return acctKey;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getResId() {
        return resId;
    }

    public String getResKey() {
        return resKey;
    }

    public String getResName() {
        return resName;
    }

    public long getResLength() {
        return resLength;
    }

    public long getCid() {
        return cid;
    }

    public String getResolution() {
        return resolution;
    }

    public String getQuality() {
        return quality;
    }
}
