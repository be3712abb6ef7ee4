/*
 * Describes one thumbnail download for the file loader. The MD5 of the URL serves as the item id
 * and as the base of the saved file name, which gets a ".thumb" suffix. The file is saved under
 * the MV folder for the given parent folder, and the cache file is looked up through FrescoHelper
 * by URL. The loader pushes progress and state in through updateProgress and updateFileLoadState,
 * and the getters return the last values it pushed.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.system.FolderMgr;

import java.io.File;

public class PSThumbDownloadItem implements IDownloadItem {


    private String url;
    private String parentFolder;
    private String id;
    private long speed;
    private long total;
    private long current;
    /**
     * Stays -1 until the loader reports a state.
     */
    private int downloadState = -1;

    public PSThumbDownloadItem(String folder, String url) {
        this.parentFolder = folder;
        this.url = url;
        this.id = MD5Helper.md5Encode(url);
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public File getCacheFile() {
        return FrescoHelper.getCacheFile(url);
    }

    @Override
    public String getDestFileSavePath() {
        return FolderMgr.getInstance().getMvFileSavePath(parentFolder);
    }

    @Override
    public String getDestFileSaveName() {
        // Recomputes the same hash as id, so the name equals id plus ".thumb".
        return MD5Helper.md5Encode(url) + ".thumb";
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

    @Override
    public void updateProgress(long currentSize, long totalSize, long speed) {
        this.total = totalSize;
        this.current = currentSize;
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
        return this.downloadState;
    }
}
