/*
 * Chooses the playback source from the config. The protocol is reported through playType first;
 * then a CDN-cached item plays from its saved file and any other item from the cache URL.
 */
package com.cv.media.c.proxy.proxy.mpqproxy;

import com.cv.media.c.proxy.proxy.proxycommon.StreamProxy;
import com.cv.media.c.proxy.proxy.proxycommon.StreamProxyConfig;

import java.io.File;

public class StreamProxyImpl extends StreamProxy {

    public StreamProxyImpl(StreamProxyConfig config) {
        super(config);
    }

    /**
     * toURI makes the save path absolute: for example, /data/v.mp4 becomes file:/data/v.mp4.
     */
    @Override
    protected String resolveSource() {
        playType(mConfig.getProtocol());
        // a cached download ("pm://<hash>/<id>") is served from its file
        return mConfig.isCDNCached() ? new File(mConfig.getSavePath()).toURI().toString() : mConfig.getCacheUrl();
    }
}
