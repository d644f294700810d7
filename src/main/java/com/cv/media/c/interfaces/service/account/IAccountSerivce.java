/*
 * ARouter provider contract that returns the account info and whether admin is enabled.
 */
package com.cv.media.c.interfaces.service.account;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAccountSerivce extends IProvider {
    AccountInfo getAccountInfo();

    boolean isAdminEnable();
}
