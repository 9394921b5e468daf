/*
 * Plain holder for a channel's id, title and thumbnail URL. Each setter stores its argument
 * unchanged and the matching getter returns it, with null until set.
 */
package com.ralbeza.mxplayervideotube.model;

/**
 * One subscribed channel of the signed-in account.
 */
public class ChannelItem {
    private String id, title, thumbnail;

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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
