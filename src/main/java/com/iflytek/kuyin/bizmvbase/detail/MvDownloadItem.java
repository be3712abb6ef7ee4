/*
 * Describes one MV video file for the file downloader: where to fetch it, where to save it inside
 * a per-MV folder, and the progress and state the downloader reports back into it.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.system.FolderMgr;

import java.io.File;

public class MvDownloadItem implements IDownloadItem {

    private String url;
    private String id;
    private String mParentFolder;
    /**
     * -1 until the downloader calls updateFileLoadState.
     */
    private int downloadState = -1;
    private long total;
    private long current;
    private long speed;

    /**
     * url must not be null because its hashCode becomes the id; the same url always yields the
     * same id string.
     */
    public MvDownloadItem(String folderName, String url) {
        mParentFolder = folderName;
        this.url = url;
        this.id = String.valueOf(url.hashCode());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public File getCacheFile() {
        return FolderMgr.getInstance().getVideoCacheFile(url);
    }

    @Override
    public String getDestFileSavePath() {
        return FolderMgr.getInstance().getMvFileSavePath(mParentFolder);
    }

    @Override
    public String getDestFileSaveName() {
        // Names the file after the MD5 of the url plus .dat, so MvImageDetailViewHolder can test
        // whether the video is already on disk by building the same path.
        return MD5Helper.md5Encode(url) + ".dat";
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    /**
     * Only records the values; they are read back through the getters below.
     */
    @Override
    public void updateProgress(long current, long total, long speed) {
        this.total = total;
        this.current = current;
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
