/*
 * Record for one image: its file path, its taken time as parsed by the picker (0 when missing or
 * not a number) and its media store id.
 */
package com.renrara.photopicker.model;

public class Photo {

    private String path;
    private long dateTaken;
    private long imageId;


    public Photo(String path, long dateTaken, long imageId) {
        this.path = path;
        this.dateTaken = dateTaken;
        this.imageId = imageId;
    }

    public String getPath() {
        return path;
    }

    public long getDateTaken() {
        return dateTaken;
    }
}
