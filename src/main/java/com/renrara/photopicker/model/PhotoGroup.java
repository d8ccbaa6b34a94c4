/*
 * Record for one folder row in the picker: display name, folder path, an already decoded thumbnail
 * bitmap and the photo count that the group adapter turns into its count text.
 */
package com.renrara.photopicker.model;

import android.graphics.Bitmap;

public class PhotoGroup {

    private String name;
    private String folderPath;
    private Bitmap thumbnail;
    private int photoCount;


    public PhotoGroup(String name, String folderPath, Bitmap thumbnail,
                      int photoCount) {
        this.name = name;
        this.folderPath = folderPath;
        this.thumbnail = thumbnail;
        this.photoCount = photoCount;
    }


    public String getName() {
        return name;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public int getPhotoCount() {
        return photoCount;
    }
}
