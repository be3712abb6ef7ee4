/*
 * A serializable pairing of a chosen Photo with the path of its cropped copy, plus a default crop
 * config and a public flag for manual edits.
 */
package com.iflytek.kuyin.bizmvdiy.album.model;

import java.io.Serializable;

/**
 * A chosen photo and its cropped copy (destination path, null until cropped).
 */
public class SelectedPhoto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Photo photo;
    private String destinationPath;
    private PhotoProcessConfig defaultConfig;
    //用户是否手动编辑过
    public boolean mUserMofied;

    /**
     * The destination is stored as given and may be null until a crop exists.
     */
    public SelectedPhoto(Photo photo, String destinationPath) {
        this.photo = photo;
        this.destinationPath = destinationPath;
    }

    public Photo getPhoto() {
        return photo;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    /**
     * This replaces the cropped-copy path once a crop has been written.
     */
    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public void setDefaultConfig(PhotoProcessConfig defaultConfig) {
        this.defaultConfig = defaultConfig;
    }
}
