/*
 * Mutable holder for a folder name, an image path, a count and a list of path strings.
 */
package com.ralbeza.mxplayervideotube.model;

import java.util.ArrayList;
import java.util.List;

public class VideoFoldersModel {
    String foldername, imagepath;
    /**
     * Set on its own through setNo_of_songs; nothing here keeps it equal to songspath.size().
     */
    int no_of_songs;

    /**
     * Starts as an empty list, so the getter returns null only after setSongspath(null). The
     * setter keeps the caller's list object itself, so later changes the caller makes show up
     * here.
     */
    List<String> songspath = new ArrayList<>();

    public List<String> getSongspath() {
        return songspath;
    }

    public void setSongspath(List<String> songspath) {
        this.songspath = songspath;
    }

    public int getNo_of_songs() {
        return no_of_songs;
    }

    public void setNo_of_songs(int no_of_songs) {
        this.no_of_songs = no_of_songs;
    }
    public String getFoldername() {
        return foldername;
    }

    public void setFoldername(String foldername) {
        this.foldername = foldername;
    }
    public String getImagepath() {
        return imagepath;
    }

    public void setImagepath(String imagepath) {
        this.imagepath = imagepath;
    }



}
