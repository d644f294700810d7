/*
 * ARouter provider contract for reading playback settings: CDN, default player, mobile-traffic
 * permissions, audio language and video resolution.
 */
package com.cv.media.c.interfaces.service.settings;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ISettingsService extends IProvider {
    String getCdn();

    int getDefaultPlayer();

    boolean cacheMobileTraffic();

    boolean playMobileTraffic();

    String getAudioLangString(boolean displayName);

    String getVideoResolution();
}
