/*
 * Mutable settings for a stream proxy, filled through setters and handed to the StreamProxyImpl
 * constructor, whose resolveSource reads protocol, the CDN-cached flag, save path and cache URL.
 * Only file id, pre-cache first size, stream factory, MPT listener, protocol, decorate input
 * stream factory, cache URL, CDN-cached flag and save path can be read back; every other field is
 * write-only within this class. Nothing is validated or defaulted beyond the Java defaults (null,
 * 0, false). Nothing synchronizes access, so all setters need to run before the config is shared.
 */
package com.cv.media.c.proxy.proxy.proxycommon;

import com.cv.media.c.proxy.proxy.mptproxy.MptListener;
import com.cv.media.c.proxy.proxy.mptproxy.VodTrackingListener;

import java.util.Map;

public class StreamProxyConfig {
    private String fileId;
    private String fileKey;
    private String cloudSource;
    private String cloudUserName;
    private String cloudPwd;
    private int cloudLoginType;
    private long fileSize;
    private String defaultPlayType;
    private String prt;
    private int soluty;
    /**
     * A separate flag from CDNCached; StreamProxyImpl checks only CDNCached.
     */
    private boolean engineCached;
    private VodTrackingListener vodTrackingListener;
    private long preCacheFirstSize;
    /**
     * Unlike preCacheFirstSize, this value has no getter here.
     */
    private long preCacheLastSize;
    /**
     * Source of the NetworkStatStream wrappers and of preload cache updates; a null value is
     * accepted and not checked.
     */
    private NetworkStatStreamFactory streamFactory;
    private OnDisplayAspectRatioDetectedListener onDisplayAspectRatioDetectedListener;
    private MptListener mptListener;
    private String extra;
    /**
     * StreamProxyImpl passes this to playType before it chooses a source, in both cache modes.
     */
    private String protocol;
    private String channelHash;
    private boolean allowOnlyOneConnection;
    /**
     * The only DecorateServerInputStreamFactory that can be read back; the aliJAQ factory has only
     * a setter.
     */
    private DecorateServerInputStreamFactory decorateInputStreamFactory;
    private String cachePath;
    /**
     * Returned unchanged as the source when CDNCached is false, including when it is null.
     */
    private String cacheUrl;
    private String userAgent;
    private String did;
    private String appVer;
    private String platform;
    private DecorateServerInputStreamFactory aliJAQDecorateInputStreamFactory;
    private boolean cacheBeginOnly;
    private int ciperBufferSize;
    private String resKey;
    private String ttid;
    private int season;
    private int episode;
    /**
     * Selects the source in StreamProxyImpl: true serves savePath as a file URI and ignores
     * cacheUrl; false uses cacheUrl even if savePath is set.
     */
    private boolean CDNCached;
    /**
     * Read only when CDNCached is true; a null path in that case makes new File throw
     * NullPointerException.
     */
    private String savePath;
    private Map<String, Object> params;

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setCloudSource(String cloudSource) {
        this.cloudSource = cloudSource;
    }

    public void setCloudUserName(String cloudUserName) {
        this.cloudUserName = cloudUserName;
    }

    public void setCloudPwd(String cloudPwd) {
        this.cloudPwd = cloudPwd;
    }

    public void setCloudLoginType(int cloudLoginType) {
        this.cloudLoginType = cloudLoginType;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDefaultPlayType(String defaultPlayType) {
        this.defaultPlayType = defaultPlayType;
    }

    public void setPrt(String prt) {
        this.prt = prt;
    }

    public void setSoluty(int soluty) {
        this.soluty = soluty;
    }

    public void setEngineCached(boolean engineCached) {
        this.engineCached = engineCached;
    }

    public void setVodTrackingListener(VodTrackingListener vodTrackingListener) {
        this.vodTrackingListener = vodTrackingListener;
    }

    public void setPreCacheFirstSize(long preCacheFirstSize) {
        this.preCacheFirstSize = preCacheFirstSize;
    }

    public long getPreCacheFirstSize() {
        return preCacheFirstSize;
    }

    public void setPreCacheLastSize(long preCacheLastSize) {
        this.preCacheLastSize = preCacheLastSize;
    }

    public void setStreamFactory(NetworkStatStreamFactory streamFactory) {
        this.streamFactory = streamFactory;
    }

    public NetworkStatStreamFactory getStreamFactory() {
        return streamFactory;
    }

    public void setOnDisplayAspectRatioDetectedListener(OnDisplayAspectRatioDetectedListener onDisplayAspectRatioDetectedListener) {
        this.onDisplayAspectRatioDetectedListener = onDisplayAspectRatioDetectedListener;
    }

    public void setMptListener(MptListener mptListener) {
        this.mptListener = mptListener;
    }

    public MptListener getMptListener() {
        return mptListener;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setChannelHash(String channelHash) {
        this.channelHash = channelHash;
    }

    public void setAllowOnlyOneConnection(boolean allowOnlyOneConnection) {
        this.allowOnlyOneConnection = allowOnlyOneConnection;
    }

    public void setDecorateInputStreamFactory(DecorateServerInputStreamFactory decorateInputStreamFactory) {
        this.decorateInputStreamFactory = decorateInputStreamFactory;
    }

    public DecorateServerInputStreamFactory getDecorateInputStreamFactory() {
        return decorateInputStreamFactory;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setAliJAQDecorateInputStreamFactory(DecorateServerInputStreamFactory aliJAQDecorateInputStreamFactory) {
        this.aliJAQDecorateInputStreamFactory = aliJAQDecorateInputStreamFactory;
    }

    public void setCacheBeginOnly(boolean cacheBeginOnly) {
        this.cacheBeginOnly = cacheBeginOnly;
    }

    public void setCiperBufferSize(int ciperBufferSize) {
        this.ciperBufferSize = ciperBufferSize;
    }

    public void setResKey(String resKey) {
        this.resKey = resKey;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setCDNCached(boolean CDNCached) {
        this.CDNCached = CDNCached;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public boolean isCDNCached() {
        return CDNCached;
    }

    public String getSavePath() {
        return savePath;
    }

    /**
     * Keeps the caller's map reference rather than a copy, so later edits to that map show through
     * here.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}
