package com.cv.media.c.dao.model;

import com.cv.media.c.dao.enums.EnumDownloadStatus;

public class DownloadInfo {
    private String id;
    private long albumId;
    private String ttid;
    private String title;
    private int season;
    private int episode;
    private EnumDownloadStatus status;
    private String videoType;
    private String audioLang;
    private String mediaPlayType;
    private String channelHash;
    private String decodeKey;
    private long fileSize;
    private String savePath;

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
}
