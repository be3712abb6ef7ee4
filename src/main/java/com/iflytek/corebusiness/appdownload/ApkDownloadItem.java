/*
 * Download task for one package in FileLoadAPI: a fixed directory, file name and URL, plus the
 * progress and state the loader writes back. The id is the MD5 of the URL, so DownloadAppMgr
 * treats equal URLs as one task. The cache file is the file name plus .tmp in the same directory.
 */
package com.iflytek.corebusiness.appdownload;

import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.utility.MD5Helper;

import java.io.File;

/**
 * 要下载的安装包
 */
public class ApkDownloadItem implements IDownloadItem {
    private final String mDir;
    private final String mFileName;
    private final String mUrl;
    private String mAppName;
    private long mCurrent;
    private long mTotal;
    private long mSpeed;
    /**
     * -1 until the loader reports a state.
     */
    private int mState = -1;

    public ApkDownloadItem(String dir, String fileName, String url) {
        mDir = dir;
        mFileName = fileName;
        mUrl = url;
    }

    public void setAppInfo(String packageName, String appName) {
        // packageName is not stored.
        mAppName = appName;
    }

    public String getAppName() {
        return mAppName;
    }

    @Override
    public String getId() {
        // String.valueOf turns a null URL into "null", so there is still text to hash.
        return MD5Helper.md5Encode(String.valueOf(mUrl));
    }

    @Override
    public File getCacheFile() {
        return new File(mDir, mFileName + ".tmp");
    }

    @Override
    public String getDestFileSavePath() {
        return mDir;
    }

    @Override
    public String getDestFileSaveName() {
        return mFileName;
    }

    @Override
    public String getDownloadUrl() {
        return mUrl;
    }

    @Override
    public void updateProgress(long current, long total, long speed) {
        mCurrent = current;
        mTotal = total;
        mSpeed = speed;
    }

    @Override
    public long getDownloadSpeed() {
        return mSpeed;
    }

    @Override
    public long getCurrentSize() {
        return mCurrent;
    }

    @Override
    public long getTotalSize() {
        return mTotal;
    }

    @Override
    public void updateFileLoadState(int state) {
        mState = state;
    }

    @Override
    public int getFileLoadState() {
        return mState;
    }
}
