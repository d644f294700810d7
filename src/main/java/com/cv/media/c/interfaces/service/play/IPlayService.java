/*
 * ARouter provider contract for starting playback: from a cached download by its id, on the VOD
 * screen by video id with optional metadata and a cache flag, or as a trailer Fragment that
 * reports to an IVodPlayCallback.
 */
package com.cv.media.c.interfaces.service.play;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.cv.media.c.meta.model.VideoMeta;
import com.cv.media.c.server.model.TrailerInfo;
import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPlayService extends IProvider {
    void startPlayFromCache(Context activity, String downloadInfoId);

    void startVodPlayActivity(Context activity, long videoId);

    void startVodPlayActivity(Context context, long videoId, VideoMeta videoMeta, boolean isFromCache);

    Fragment startTrailerFragment(Context context, String source, TrailerInfo trailer, IVodPlayCallback callback);
}
