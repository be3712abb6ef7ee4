/*
 * Describes one audio file for the file downloader, saved in the shared audio cache directory
 * under the MD5 of its url, with progress and state fed back by the downloader.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.text.TextUtils;

import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.system.FolderMgr;

import java.io.File;

public class MvRingDownloadItem implements IDownloadItem {

    private String url;
    private String id;
    /**
     * -1 until updateFileLoadState is called.
     */
    private int downloadState = -1;
    private long total;
    private long current;
    private long speed;

    /**
     * An empty or null url leaves id null instead of failing; MvImageDetailViewHolder's video
     * branch passes audiourl without checking it.
     */
    public MvRingDownloadItem(String url) {
        this.url = url;
        if (!TextUtils.isEmpty(url)) {
            this.id = String.valueOf(url.hashCode());
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public File getCacheFile() {
        return FolderMgr.getInstance().getAudioCacheFile(url);
    }

    @Override
    public String getDestFileSavePath() {
        return FolderMgr.getInstance().getAudioCacheDir();
    }

    @Override
    public String getDestFileSaveName() {
        // No extension is added, unlike MvDownloadItem; MvImageDetailViewHolder checks this exact
        // name in the audio cache directory to decide whether the audio must be fetched.
        return MD5Helper.md5Encode(url);
    }

    @Override
    public String getDownloadUrl() {
        return url;
    }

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
