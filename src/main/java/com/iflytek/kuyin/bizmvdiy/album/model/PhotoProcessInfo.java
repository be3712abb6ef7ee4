package com.iflytek.kuyin.bizmvdiy.album.model;

import java.io.Serializable;

/**
 * One crop job: the source file, the file the crop is written to, its config and the rate
 * (MvDiyCenterMgr.Rate1_1 / Rate4_3 / Rate9_16) it was made for.
 */
public class PhotoProcessInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String originalPath;
    private String destinationPath;
    private PhotoProcessConfig config = new PhotoProcessConfig();
    public int mRate;

    public PhotoProcessInfo(String originalPath, int rate) {
        this.originalPath = originalPath;
        this.destinationPath = PhotoProcessConfig.getDestPath(originalPath);
        this.mRate = rate;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public PhotoProcessConfig getConfig() {
        return config;
    }

    public void setConfig(PhotoProcessConfig config) {
        this.config = config;
    }
}
