/*
 * Mutable holder for one row of the youtube_history table: an integer id plus seven Strings for
 * videoId, title, imageUrl, videoDuration, likes, views and chanel_title.
 * DataBaseHandler.InsertHistory reads it through the getters to build a row keyed by videoId, and
 * getAllHistory fills a fresh instance column by column through the setters.
 */
package com.ralbeza.mxplayervideotube.model;

public class YoutubeHistoryModal {
    /**
     * Stays 0 for objects built with the seven-argument or no-argument constructor.
     */
    int id;
    private String videoId, title,imageUrl,videoDuration,chanel_title,likes,views;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }
    public String getLikes(){
        return likes;
    }
    public void setLikes(String likes){
        this.likes = likes;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getChanel_title() {
        return chanel_title;
    }

    public void setChanel_title(String chanel_title) {
        this.chanel_title = chanel_title;
    }

    /**
     * All seven arguments after id are Strings, so swapping likes, views or chanel_title still
     * compiles. getHistory passes columns 1 to 7 in exactly this order.
     */
    public YoutubeHistoryModal(int id, String videoId, String title, String imageUrl,String videoDuration,String likes,String views,String chanel_title) {
        this.id=id;
        this.videoId = videoId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.videoDuration = videoDuration;
        this.chanel_title = chanel_title;
        this.likes= likes;
        this.views = views;
    }

    /**
     * Omits id, leaving it 0. InsertHistory never writes id, so this form suits new entries. The
     * parameter order is the same as in the eight-argument form without id, with chanel_title
     * last.
     */
    public YoutubeHistoryModal(String videoId, String title, String imageUrl,String videoDuration,String likes,String views,String chanel_title) {
        this.videoId = videoId;
        this.title = title;
        this.imageUrl = imageUrl;
        this.videoDuration = videoDuration;
        this.chanel_title = chanel_title;
        this.likes= likes;
        this.views = views;
    }

    /**
     * Used by getAllHistory, which then sets every field through the setters.
     */
    public YoutubeHistoryModal() {
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
