package com.ralbeza.mxplayervideotube.model;

/**
 * One local video file: path of the file (firstVideo), file name and duration text.
 */
public class VideosModell {
    private String firstVideo, title, duration;

    public String getFirstVideo() {
        return firstVideo;
    }

    public void setFirstVideo(String firstVideo) {
        this.firstVideo = firstVideo;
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
}
