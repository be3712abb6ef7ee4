package com.iflytek.corebusiness.model.video;

import java.io.File;
import java.io.Serializable;

/**
 * 媒体库里的本地视频
 */
public class LocalVideo implements Serializable {
    private static final long serialVersionUID = 1L;

    public long id;
    public String path;
    public long duration;

    /**
     * 文件还在、有内容才能做壁纸
     */
    public boolean isWallpaperValid() {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
