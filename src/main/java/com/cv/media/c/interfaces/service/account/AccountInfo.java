/*
 * Read-only view of an account. It covers ids, name, group, login, account and user type codes,
 * tokens, device id and expiry date. It also has status flags for login, activation, free trial,
 * expiry, near expiry and QR-code login.
 */
package com.cv.media.c.interfaces.service.account;

import com.cv.media.c.server.model.EUserGroup;

import java.util.Date;

public interface AccountInfo {
    int getLoginType();

    String getAccountName();

    EUserGroup getUserGroup();

    long getUid();

    boolean isFreeTrialUser();

    int getAccountType();

    long getVendorId();

    String getUserTypeName();

    int getUserType();

    long getSubAccountId();

    String getToken();

    Date expireDate();

    String getDid();

    boolean isUserActivated();

    boolean isLogined();

    boolean isExpired();

    boolean isCloseToExpired();

    boolean isQrCodeLogin();

    String getStreamToken();
}
