/*
 * Plain data holder for one row of the history table: a numeric id plus name, view time and image
 * URL strings. DataBaseHandler fills it from cursor columns 0 to 3 and reads it back through the
 * getters when inserting or updating, matching rows by name or by id.
 */
package com.ralbeza.mxplayervideotube.model;

public class HistoryModal {
    int id;
    String song_name, song_view_time, song_image_url;

    public String getSong_image_url() {
        return song_image_url;
    }

    public void setSong_image_url(String song_image_url) {
        this.song_image_url = song_image_url;
    }

    public HistoryModal() {
    }

    /**
     * Used when reading a stored row, where id comes from the primary key column.
     */
    public HistoryModal(int id, String name, String song_view_time, String song_image_url) {
        this.id = id;
        this.song_name = name;
        this.song_view_time = song_view_time;
        this.song_image_url = song_image_url;
    }

    /**
     * id stays 0 here, which suits new entries because the insert paths in DataBaseHandler never
     * write id and the table assigns it.
     */
    public HistoryModal(String name, String song_view_time, String song_image_url) {
        this.song_name = name;
        this.song_view_time = song_view_time;
        this.song_image_url = song_image_url;
    }

    public int getID() {
        return this.id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getName() {
        return this.song_name;
    }

    public void setName(String name) {
        this.song_name = name;
    }

    public String getSongTime() {
        return this.song_view_time;
    }

    public void setSongTime(String song_view_time) {
        this.song_view_time = song_view_time;
    }

}
