/*
 * Describes one picture download to the download library. The id and the saved file name are both
 * the MD5 of the URL, and the destination folder comes from the MV id. The library reports
 * progress and state back through the update methods, and the getters return those values.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.system.FolderMgr;

import java.io.File;

/**
 * Download item for one picture of an image MV. It is saved in the MV's folder under the MD5 of the
 * URL, the path MvDetail.getPicLocalPath reads back.
 */
public class ImageMvDownloadItem implements IDownloadItem {

    private String url;
    private String mvId;
    private String id;
    /**
     * Stays -1 until the library first calls updateFileLoadState.
     */
    private int downloadState = -1;
    private long total;
    private long current;
    private long speed;

    public ImageMvDownloadItem(String mvId, String url) {
        this.mvId = mvId;
        this.url = url;
        // String.valueOf turns a null URL into the text "null", so the MD5 call is never given
        // null.
        this.id = MD5Helper.md5Encode(String.valueOf(url));
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public File getCacheFile() {
        // Fresco's cache file for the same URL.
        return FrescoHelper.getCacheFile(url);
    }

    @Override
    public String getDestFileSavePath() {
        return FolderMgr.getInstance().getMvFileSavePath(mvId);
    }

    @Override
    public String getDestFileSaveName() {
        // Same value as the id, so the file on disk can be found again from the URL alone.
        return MD5Helper.md5Encode(String.valueOf(url));
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public void updateProgress(long current, long total, long speed) {
        this.current = current;
        this.total = total;
        this.speed = speed;
    }

    @Override
    public long getDownloadSpeed() {
        return speed;
    }

    @Override
    public long getCurrentSize() {
        return current;
    }

    @Override
    public long getTotalSize() {
        return total;
    }

    @Override
    public void updateFileLoadState(int downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public int getFileLoadState() {
        return downloadState;
    }
}
