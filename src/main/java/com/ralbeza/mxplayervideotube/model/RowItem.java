package com.ralbeza.mxplayervideotube.model;

/**
 * One YouTube video row of the music chart and of a playlist. Counts and duration are kept as
 * the API's text (duration in ISO 8601, e.g. "PT3M20S").
 */
public class RowItem {
    private String videoId, title, chanelTitle, imageUrl, duration, likes, dislike, views;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChanelTitle() {
        return chanelTitle;
    }

    public void setChanelTitle(String chanelTitle) {
        this.chanelTitle = chanelTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public void setDislike(String dislike) {
        this.dislike = dislike;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
