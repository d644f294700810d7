package com.cv.media.c.proxy.proxy.proxycommon;

// The stand-in passes streams through unchanged: the cipher the key is for is not part of this code.
public class DecorateServerInputStreamFactory {
    private String mDecodeKey;

    public static DecorateServerInputStreamFactory createDecorateServerInputStreamFactory(String key, int ciperBufferSize) {
        DecorateServerInputStreamFactory factory = new DecorateServerInputStreamFactory();
        factory.mDecodeKey = key;
        return factory;
    }

    public void setDecodeKey(String key) {
        mDecodeKey = key;
    }
}
