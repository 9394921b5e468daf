/*
 * Holds one video's display fields as strings. Only getters are declared and nothing in the class
 * assigns the private fields.
 */
package com.ralbeza.mxplayervideotube.model;

/**
 * One video of any source, as AllVideoAdapter shows it.
 */
public class AllModelItem {
    private String id, title, thumbnail, chanelTitle, duration, views, likes;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getChanelTitle() {
        return chanelTitle;
    }

    public String getDuration() {
        return duration;
    }

    public String getViews() {
        return views;
    }

    public String getLikes() {
        return likes;
    }
}
