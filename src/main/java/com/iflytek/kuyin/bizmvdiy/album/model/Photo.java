/*
 * A serializable holder for one photo row, plus picker state: a selected flag and a public
 * just-taken flag. The thumbnail path can be set but is only read through getDisplayPath.
 */
package com.iflytek.kuyin.bizmvdiy.album.model;

import java.io.Serializable;

/**
 * One gallery photo (a MediaStore image row). Id -1 is the take-a-picture cell.
 */
public class Photo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String title;
    private String originalPath;
    /**
     * This stays null unless set, and getDisplayPath then falls back to the original file.
     */
    private String thumbPath;
    private long size;
    /**
     * This starts false; the picker toggles it, and it travels with the object when serialized.
     */
    private boolean selected;
    //刚拍摄的照片
    public boolean mTakedIme;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * The thumbnail when there is one, else the original file.
     */
    public String getDisplayPath() {
        // Example: with thumbPath null and originalPath "/a.jpg", this returns "/a.jpg".
        return thumbPath != null ? thumbPath : originalPath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
