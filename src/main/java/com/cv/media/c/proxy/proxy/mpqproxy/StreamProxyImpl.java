package com.cv.media.c.proxy.proxy.mpqproxy;

import com.cv.media.c.proxy.proxy.proxycommon.StreamProxy;
import com.cv.media.c.proxy.proxy.proxycommon.StreamProxyConfig;

public class StreamProxyImpl extends StreamProxy {

    public StreamProxyImpl(StreamProxyConfig config) {
        super(config);
    }

    @Override
    protected String resolveSource() {
        playType(mConfig.getProtocol());
        return mConfig.getCacheUrl();
    }
}
