/*
 * Mutable entry for an album or video in a profile list. It holds artwork, title, season and
 * episode position, timing values, rating and the owning account ids. equals and hashCode cover
 * all eighteen fields, so two entries match only when every value agrees, including the
 * setter-only account, resolution and language fields.
 */
package com.cv.media.c.dao.model;

import java.util.Objects;

public class ProfileAlbum {
    private long metaId;
    private String poster;
    private String backdrop;
    private String title;
    private int linked;
    private String videoType;
    private int seasonNo;
    private int episodeNo;
    private int collectionTime;
    private int duration;
    private String resId;
    private long cid;
    private double rating;
    private long playedTime;
    /**
     * accountId, subAccountId, resolution and videoLangs have setters but no getters, yet they
     * still take part in equals and hashCode.
     */
    private long accountId;
    private long subAccountId;
    private String resolution;
    private String videoLangs;

    public long getMetaId() {
        return metaId;
    }

    public void setMetaId(long metaId) {
        this.metaId = metaId;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(String backdrop) {
        this.backdrop = backdrop;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLinked() {
        return linked;
    }

    public void setLinked(int linked) {
        this.linked = linked;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public int getSeasonNo() {
        return seasonNo;
    }

    public void setSeasonNo(int seasonNo) {
        this.seasonNo = seasonNo;
    }

    public int getEpisodeNo() {
        return episodeNo;
    }

    public void setEpisodeNo(int episodeNo) {
        this.episodeNo = episodeNo;
    }

    public int getCollectionTime() {
        return collectionTime;
    }

    public void setCollectionTime(int collectionTime) {
        this.collectionTime = collectionTime;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public long getPlayedTime() {
        return playedTime;
    }

    public void setPlayedTime(long playedTime) {
        this.playedTime = playedTime;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setSubAccountId(long subAccountId) {
        this.subAccountId = subAccountId;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setVideoLangs(String videoLangs) {
        this.videoLangs = videoLangs;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut: an object is always equal to itself.
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof keeps equals symmetric. A HistoryAlbum
        // never equals a plain ProfileAlbum, even when every field value is the same.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ProfileAlbum that = (ProfileAlbum) o;
        // Primitives are compared with == and nullable strings with Objects.equals, so two null
        // posters match. rating uses Double.compare, which treats NaN as equal to NaN and 0.0 as
        // different from -0.0, matching how Double.hashCode behaves inside hashCode.
        return metaId == that.metaId
                && Objects.equals(poster, that.poster)
                && Objects.equals(backdrop, that.backdrop)
                && Objects.equals(title, that.title)
                && linked == that.linked
                && Objects.equals(videoType, that.videoType)
                && seasonNo == that.seasonNo
                && episodeNo == that.episodeNo
                && collectionTime == that.collectionTime
                && duration == that.duration
                && Objects.equals(resId, that.resId)
                && cid == that.cid
                && Double.compare(rating, that.rating) == 0
                && playedTime == that.playedTime
                && accountId == that.accountId
                && subAccountId == that.subAccountId
                && Objects.equals(resolution, that.resolution)
                && Objects.equals(videoLangs, that.videoLangs);
    }

    @Override
    public int hashCode() {
        // Hashes the same eighteen fields as equals, so equal objects always get equal hashes.
        // Every field is mutable, so changing one after the object is placed in a HashSet, or used
        // as a HashMap key, leaves it stored under its old hash, and lookups will miss it.
        return Objects.hash(metaId, poster, backdrop, title, linked, videoType, seasonNo, episodeNo, collectionTime, duration, resId, cid, rating, playedTime, accountId, subAccountId, resolution, videoLangs);
    }
}
