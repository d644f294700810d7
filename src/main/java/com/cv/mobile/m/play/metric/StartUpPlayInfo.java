/*
 * Mutable record of start-up timestamps, sizes and flags for one play, filled through setters and
 * read back for reporting. VodProxyListener hands one out through getStartUpPlayInfo.
 * TrackingManager.track_0501 reads it to derive the start-up time as preparedTime minus
 * firstClickPlayTime, but only while prepared is true.
 */
package com.cv.mobile.m.play.metric;

public class StartUpPlayInfo {
    private long startPlayTime;
    /**
     * Subtracted from preparedTime in track_0501: a first click at 4000 and preparation at 5200
     * give a start-up time of 1200.
     */
    private long firstClickPlayTime;
    /**
     * The entry type, actual playback duration, aborted progress and failure reason go to
     * track_0501 unchanged; the two strings are null until set.
     */
    private String playEntryType;
    private int reasonForFailure;
    private long actualPlaybackDuration;
    private String playAbortedProgress;
    /**
     * Gates the start-up time in track_0501: while this is false, the reported value is -1
     * whatever preparedTime holds.
     */
    private boolean prepared;
    private long preparedTime;
    private long duration;
    private boolean firstReportForBackend;
    /**
     * Each start and end pair below is stored as two independent fields; nothing here checks that
     * the end comes after the start, and both read 0 until set.
     */
    private long getPlaySourceTime;
    private long getPlaySourceEndTime;
    private long startTimePlayMagnet;
    private long endTimePlayMagnet;
    private long requestIndexFileTime;
    private long requestIndexFileEndTime;
    private long preloadStartTime;
    private long preloadEndTime;
    private long proxiedLinkTime;
    private long requestM3U8Time;
    private long convertStandardM3u8TotalTime;
    private long requestM3U8EndTime;
    private long requestFirstDataTime;
    private long getFirstBlockTime;
    /**
     * A size rather than a time, though it sits among the time fields; it also reads 0 until set.
     */
    private long firstBlockSize;
    private long totalEnginTime;
    private long pushFirstDataTime;
    private long requestFirstDataEndTime;
    /**
     * Starts at -1 rather than 0, so a cached type of 0 set by a caller can be told apart from one
     * never set.
     */
    private int cachedType = -1;
    private boolean firstBlockCached;

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public long getFirstClickPlayTime() {
        return firstClickPlayTime;
    }

    public void setFirstClickPlayTime(long firstClickPlayTime) {
        this.firstClickPlayTime = firstClickPlayTime;
    }

    public String getPlayEntryType() {
        return playEntryType;
    }

    public void setPlayEntryType(String playEntryType) {
        this.playEntryType = playEntryType;
    }

    public int getReasonForFailure() {
        return reasonForFailure;
    }

    public void setReasonForFailure(int reasonForFailure) {
        this.reasonForFailure = reasonForFailure;
    }

    public long getActualPlaybackDuration() {
        return actualPlaybackDuration;
    }

    public void setActualPlaybackDuration(long actualPlaybackDuration) {
        this.actualPlaybackDuration = actualPlaybackDuration;
    }

    public String getPlayAbortedProgress() {
        return playAbortedProgress;
    }

    public void setPlayAbortedProgress(String playAbortedProgress) {
        this.playAbortedProgress = playAbortedProgress;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        // track_0501 reads preparedTime only when prepared is true, so set both together; with
        // prepared true and preparedTime still 0, a first click at 4000 yields -4000.
        this.prepared = prepared;
    }

    public long getPreparedTime() {
        return preparedTime;
    }

    public void setPreparedTime(long preparedTime) {
        this.preparedTime = preparedTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFirstReportForBackend(boolean firstReportForBackend) {
        this.firstReportForBackend = firstReportForBackend;
    }

    /**
     * Returns the stored stamp as it is; any difference such as end minus start is left to the
     * caller.
     */
    public long getGetPlaySourceTime() {
        return getPlaySourceTime;
    }

    public void setGetPlaySourceTime(long getPlaySourceTime) {
        this.getPlaySourceTime = getPlaySourceTime;
    }

    public long getGetPlaySourceEndTime() {
        return getPlaySourceEndTime;
    }

    public void setGetPlaySourceEndTime(long getPlaySourceEndTime) {
        this.getPlaySourceEndTime = getPlaySourceEndTime;
    }

    public long getStartTimePlayMagnet() {
        return startTimePlayMagnet;
    }

    public void setStartTimePlayMagnet(long startTimePlayMagnet) {
        this.startTimePlayMagnet = startTimePlayMagnet;
    }

    public long getEndTimePlayMagnet() {
        return endTimePlayMagnet;
    }

    public void setEndTimePlayMagnet(long endTimePlayMagnet) {
        this.endTimePlayMagnet = endTimePlayMagnet;
    }

    public long getRequestIndexFileTime() {
        return requestIndexFileTime;
    }

    public void setRequestIndexFileTime(long requestIndexFileTime) {
        this.requestIndexFileTime = requestIndexFileTime;
    }

    public long getRequestIndexFileEndTime() {
        return requestIndexFileEndTime;
    }

    public void setRequestIndexFileEndTime(long requestIndexFileEndTime) {
        this.requestIndexFileEndTime = requestIndexFileEndTime;
    }

    public long getPreloadStartTime() {
        return preloadStartTime;
    }

    public void setPreloadStartTime(long preloadStartTime) {
        this.preloadStartTime = preloadStartTime;
    }

    public long getPreloadEndTime() {
        return preloadEndTime;
    }

    public void setPreloadEndTime(long preloadEndTime) {
        this.preloadEndTime = preloadEndTime;
    }

    public long getProxiedLinkTime() {
        return proxiedLinkTime;
    }

    public void setProxiedLinkTime(long proxiedLinkTime) {
        this.proxiedLinkTime = proxiedLinkTime;
    }

    public long getRequestM3U8Time() {
        return requestM3U8Time;
    }

    public void setRequestM3U8Time(long requestM3U8Time) {
        this.requestM3U8Time = requestM3U8Time;
    }

    public long getConvertStandardM3u8TotalTime() {
        return convertStandardM3u8TotalTime;
    }

    public void setConvertStandardM3u8TotalTime(long convertStandardM3u8TotalTime) {
        this.convertStandardM3u8TotalTime = convertStandardM3u8TotalTime;
    }

    public long getRequestM3U8EndTime() {
        return requestM3U8EndTime;
    }

    public void setRequestM3U8EndTime(long requestM3U8EndTime) {
        this.requestM3U8EndTime = requestM3U8EndTime;
    }

    public long getRequestFirstDataTime() {
        return requestFirstDataTime;
    }

    public void setRequestFirstDataTime(long requestFirstDataTime) {
        this.requestFirstDataTime = requestFirstDataTime;
    }

    public long getGetFirstBlockTime() {
        return getFirstBlockTime;
    }

    public void setGetFirstBlockTime(long getFirstBlockTime) {
        this.getFirstBlockTime = getFirstBlockTime;
    }

    public long getFirstBlockSize() {
        return firstBlockSize;
    }

    public void setFirstBlockSize(long firstBlockSize) {
        this.firstBlockSize = firstBlockSize;
    }

    public long getTotalEnginTime() {
        return totalEnginTime;
    }

    public void setTotalEnginTime(long totalEnginTime) {
        this.totalEnginTime = totalEnginTime;
    }

    public long getPushFirstDataTime() {
        return pushFirstDataTime;
    }

    public void setPushFirstDataTime(long pushFirstDataTime) {
        this.pushFirstDataTime = pushFirstDataTime;
    }

    public long getRequestFirstDataEndTime() {
        return requestFirstDataEndTime;
    }

    public void setRequestFirstDataEndTime(long requestFirstDataEndTime) {
        this.requestFirstDataEndTime = requestFirstDataEndTime;
    }

    public int getCachedType() {
        return cachedType;
    }

    public void setCachedType(int cachedType) {
        // Passing -1 puts the field back to its unset default.
        this.cachedType = cachedType;
    }

    public boolean isFirstBlockCached() {
        return firstBlockCached;
    }

    public void setFirstBlockCached(boolean firstBlockCached) {
        this.firstBlockCached = firstBlockCached;
    }
}
