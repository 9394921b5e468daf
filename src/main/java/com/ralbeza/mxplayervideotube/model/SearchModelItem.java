/*
 * Mutable holder for one search result with eight String fields: ids, titles, thumbnails, viewss,
 * chanelTitles, durations, likess and dislikes. Each field has a plain getter and setter, and
 * nothing checks or converts the values, so counts and durations stay in whatever text form the
 * caller stores.
 */
package com.ralbeza.mxplayervideotube.model;

public class SearchModelItem {
    /**
     * All eight start as null until a setter runs, because no constructor sets them.
     */
    private String ids,titles,thumbnails,viewss,chanelTitles,durations,likess,dislikes;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getTitles() {
        return titles;
    }

    public void setTitles(String titles) {
        this.titles = titles;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getViewss() {
        return viewss;
    }

    public void setViewss(String viewss) {
        this.viewss = viewss;
    }

    public String getLikess() {
        return likess;
    }

    public void setLikess(String likess) {
        this.likess = likess;
    }

    public String getChanelTitles() {
        return chanelTitles;
    }

    public void setChanelTitles(String chanelTitles) {
        this.chanelTitles = chanelTitles;
    }

    public String getDurations() {
        return durations;
    }

    public void setDurations(String durations) {
        this.durations = durations;
    }

    public String getDislikes() {
        return dislikes;
    }

    public void setDislikes(String dislikes) {
        this.dislikes = dislikes;
    }
}
