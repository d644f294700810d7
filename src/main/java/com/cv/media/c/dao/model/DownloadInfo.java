/*
 * Mutable description of one offline download: what is being downloaded (album, ttid, season,
 * episode, title), its status, its media and playback details, its size, save path and url.
 * DownloadManager stores the whole object as JSON and copies id, albumId, ttid, season, episode
 * and status into columns, so edits reach storage only through DownloadManager.update.
 */
package com.cv.media.c.dao.model;

import com.cv.media.c.dao.enums.EnumDownloadStatus;

/**
 * Renaming a field can change its key in the stored JSON, so rows saved earlier would no longer
 * fill that field.
 */
public class DownloadInfo {
    /**
     * This is the primary key in DownloadManager's table. Set it before add and keep it fixed,
     * because update and remove find the row by it.
     */
    private String id;
    /**
     * albumId, season and episode are primitives, so an unset value is 0, and album or episode
     * lookups with 0 would match it.
     */
    private long albumId;
    private String ttid;
    private String title;
    private int season;
    private int episode;
    /**
     * Must be non-null before the record is saved, because DownloadManager writes status.name().
     */
    private EnumDownloadStatus status;
    private String videoType;
    private String audioLang;
    private String mediaPlayType;
    private String channelHash;
    private String decodeKey;
    private long fileSize;
    private String savePath;
    private String url;

    public String getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getTtid() {
        return ttid;
    }

    public String getTitle() {
        return title;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisode() {
        return episode;
    }

    public EnumDownloadStatus getStatus() {
        return status;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getAudioLang() {
        return audioLang;
    }

    public String getMediaPlayType() {
        return mediaPlayType;
    }

    public String getChannelHash() {
        return channelHash;
    }

    public String getDecodeKey() {
        return decodeKey;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public void setEpisode(int episode) {
        this.episode = episode;
    }

    public void setStatus(EnumDownloadStatus status) {
        this.status = status;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public void setAudioLang(String audioLang) {
        this.audioLang = audioLang;
    }

    public void setMediaPlayType(String mediaPlayType) {
        this.mediaPlayType = mediaPlayType;
    }

    public void setChannelHash(String channelHash) {
        this.channelHash = channelHash;
    }

    public void setDecodeKey(String decodeKey) {
        this.decodeKey = decodeKey;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
