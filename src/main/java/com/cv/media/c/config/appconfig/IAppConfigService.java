/*
 * Read-side contract for app configuration: lookups of stored config strings, the fetched
 * subtitle, player picker, play mode and branding settings, and a setter that overrides the play
 * mode.
 */
package com.cv.media.c.config.appconfig;

import com.cv.media.c.config.model.PlayerPicker;
import com.cv.media.c.config.model.SubLangConfig;
import com.cv.media.c.server.model.MediaPlayType;

import java.util.List;

public interface IAppConfigService {

    String getConfigString(String key);

    String getFeedbackMsg();

    String getFollowUsMsg();

    String getShareCodeHelpMsg();

    SubLangConfig getSubLangConfig();

    List<PlayerPicker> getPlayerPickerList();

    MediaPlayType getPlayType();

    void setPlayType(MediaPlayType playType);

    String getMobileBrandingPage();
}
