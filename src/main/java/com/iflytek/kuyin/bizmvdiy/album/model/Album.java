/*
 * A serializable value holder for one album row. It carries an id, a title, a cover path and a
 * photo count, each set through its own setter and left null or 0 until then.
 */
package com.iflytek.kuyin.bizmvdiy.album.model;

import java.io.Serializable;

/**
 * A gallery folder (MediaStore bucket). Id "-1" is the all-photos album.
 */
public class Album implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private String thumbPath;
    /**
     * The number of photos in the bucket; getAlbumCursor produces it as a running count.
     */
    private int count;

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

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
