/*
 * Video wallpaper entry set once through its constructor. needFitWithCrop is true only for type 1;
 * every other type gives false.
 */
package com.iflytek.corebusiness.model;

import java.io.Serializable;

/**
 * 视频壁纸：视频文件与缩略图；type 1 为本地视频（按比例裁剪铺满）
 */
public class WallpaperItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String videoPath;
    public String thumb;
    public int type;

    public WallpaperItem(String id, String videoPath, String thumb, int type) {
        this.id = id;
        this.videoPath = videoPath;
        this.thumb = thumb;
        this.type = type;
    }

    public boolean needFitWithCrop() {
        return type == 1;
    }
}
