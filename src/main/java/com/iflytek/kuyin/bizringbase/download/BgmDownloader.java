/*
 * Downloads the ring picked as background music as one multi-file task keyed by the ring id. start
 * builds one CacheItem for the audio and, when the ring has lyrics, a second for the lyric file,
 * then hands both to FileLoadAPI with the caller's listener. Each item's local file comes from the
 * audio cache folder, chosen by its URL. The running downloader is kept so that cancel, or the
 * next start, can stop it.
 */
package com.iflytek.kuyin.bizringbase.download;

import android.text.TextUtils;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.system.FolderMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载用作视频铃声配乐的铃声：第一项是音频，铃声带歌词时第二项是歌词。文件放在音频缓存里
 * （试听缓存过的不再下载），完成后各项的 getCacheFile 就是本地文件。
 */
public class BgmDownloader {
    private final RingResItem mRingResItem;
    private final OnDownloadListener mListener;
    private MultiFileDownloader mDownloader;

    public BgmDownloader(RingResItem ringResItem, OnDownloadListener listener) {
        mRingResItem = ringResItem;
        mListener = listener;
    }

    public void start() {
        // Any earlier task is stopped first, so calling start twice leaves one download reporting
        // to the listener.
        cancel();
        List<IDownloadItem> items = new ArrayList<>();
        items.add(new CacheItem(mRingResItem.id, mRingResItem.url));
        if (!TextUtils.isEmpty(mRingResItem.lrc)) {
            // The lyric item's id gets a suffix so it differs from the audio item; for example,
            // ring "123" gives "123" and "123_lrc".
            items.add(new CacheItem(mRingResItem.id + "_lrc", mRingResItem.lrc));
        }
        mDownloader = FileLoadAPI.getInstance().downLoad(mRingResItem.id, mListener,
                items.toArray(new IDownloadItem[items.size()]));
    }

    public void cancel() {
        if (mDownloader != null) {
            mDownloader.cancel();
            mDownloader = null;
        }
    }

    /**
     * A download item with a fixed target file. The downloader writes progress and state back
     * through the update methods; sizes start at zero and the state starts as STATE_WAITING.
     */
    private static class CacheItem implements IDownloadItem {
        private final String mId;
        private final String mUrl;
        private final File mFile;
        private long mCurrent;
        private long mTotal;
        private long mSpeed;
        private int mState = Model.STATE_WAITING;

        CacheItem(String id, String url) {
            mId = id;
            mUrl = url;
            // The file is resolved once from the URL, and the save path and name are both taken
            // from it, so getCacheFile always points at the file being written.
            mFile = FolderMgr.getInstance().getAudioCacheFile(url);
        }

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public File getCacheFile() {
            return mFile;
        }

        @Override
        public String getDestFileSavePath() {
            return mFile.getParent();
        }

        @Override
        public String getDestFileSaveName() {
            return mFile.getName();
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
}
