/*
 * ARouter provider contract with one query returning a list of NoticeDO records for play ads.
 */
package com.cv.media.c.interfaces.service.notify;

import com.cv.media.c.dao.notify.NoticeDO;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

public interface INotifyService extends IProvider {
    List<NoticeDO> getPlayAdNotices();
}
