/*
 * Plain holder of one video's fields as strings, filled through setters and read through getters.
 * Nothing is parsed or checked here, so duration and views stay as the text they were set with,
 * and every field is null until set.
 */
package com.ralbeza.mxplayervideotube.model;

/**
 * One Dailymotion video of the player's More / Related lists. duration is in seconds, as text.
 */
public class DailymotionItem {
    /**
     * channelId and chanelName are stored separately. Each getter returns exactly what its setter
     * received.
     */
    private String id, title, duration, chanelName, channelId, thumbnail, views;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getChanelName() {
        return chanelName;
    }

    public void setChanelName(String chanelName) {
        this.chanelName = chanelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
