/*
 * Base for the header MV players. It turns an MvDetail into a set of file downloads (image frames
 * or a video, plus an optional audio track), starts them through FileLoadAPI, and routes the
 * result back to subclasses. A completed download calls playAfterDownload and a failed one calls
 * showEmptyView, so subclasses only render. The running downloader is kept so that stop and
 * destroy can cancel it, while pause and resume do nothing here and are left for subclasses to
 * override.
 */
package com.iflytek.kuyin.bizmvring.contacts.detail.viewhoder;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.detail.ImageMvDownloadItem;
import com.iflytek.kuyin.bizmvbase.detail.MvDownloadItem;
import com.iflytek.kuyin.bizmvbase.detail.MvRingDownloadItem;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.File;

/**
 * mv下载与播放控制的基类
 */
public abstract class AbsMvPlayViewHolder implements IMvPlayViewHolder, OnDownloadListener {
    private static final String TAG = "AbsMvPlayViewHolder";
    /**
     * Whether the audio track is downloaded too. Subclass constructors overwrite this default.
     */
    protected boolean mDownloadAudio = true;

    /**
     * Downloader from the latest downloadMv call. A call that starts nothing leaves the previous
     * one in place.
     */
    private MultiFileDownloader mFileDownloader;

    /**
     * The download is started even when every file already exists. needDownload only decides the
     * data-traffic toast, and the downloader's completion callback is what triggers playback. For
     * a srcType other than 0 or 1, or an empty picture list, nothing starts and no callback
     * arrives.
     */
    public void downloadMv(Context context, MvDetail detail) {
        boolean needDownload = false;
        if (detail.srcType == 0) {
            IDownloadItem[] downloadItems;
            //动态图
            if (ListUtils.isEmpty(detail.picUrls)) {
                Logger.log().e(TAG, "刷新: 图片地址列表为空");
            } else {
                if (mDownloadAudio && !TextUtils.isEmpty(detail.audiourl)) {
                    // Audio takes the slot after the images. With 3 picture URLs the array has 4
                    // items: images at 0 to 2 and audio at 3.
                    downloadItems = new IDownloadItem[detail.picUrls.size() + 1];
                    downloadItems[detail.picUrls.size()] = new MvRingDownloadItem(detail.audiourl);
                    if (!new File(downloadItems[detail.picUrls.size()].getDestFileSavePath(),
                            downloadItems[detail.picUrls.size()].getDestFileSaveName()).exists()) {
                        needDownload = true;
                    }
                } else {
                    downloadItems = new IDownloadItem[detail.picUrls.size()];
                }
                //图片下载项
                for (int i = 0; i < detail.picUrls.size(); i++) {
                    downloadItems[i] = new ImageMvDownloadItem(detail.id, detail.picUrls.get(i));
                    // Once any file is found missing, the remaining existence checks are skipped.
                    if (!needDownload) {
                        needDownload = !new File(downloadItems[i].getDestFileSavePath(), downloadItems[i].getDestFileSaveName()).exists();
                    }
                }
                mFileDownloader = FileLoadAPI.getInstance().downLoad(detail.id, this, downloadItems);
            }
        } else if (detail.srcType == 1) {
            IDownloadItem videoDownloadItem = new MvDownloadItem(detail.id, detail.url);
            if (!new File(videoDownloadItem.getDestFileSavePath(), videoDownloadItem.getDestFileSaveName()).exists()) {
                needDownload = true;
            }
            if (mDownloadAudio && !TextUtils.isEmpty(detail.audiourl)) {
                IDownloadItem audioDownloadItem = new MvRingDownloadItem(detail.audiourl);
                if (!needDownload) {
                    needDownload = !new File(audioDownloadItem.getDestFileSavePath(), audioDownloadItem.getDestFileSaveName()).exists();
                }
                mFileDownloader = FileLoadAPI.getInstance().downLoad(detail.id, this, videoDownloadItem, audioDownloadItem);
            } else {
                mFileDownloader = FileLoadAPI.getInstance().downLoad(detail.id, this, videoDownloadItem);
            }
        }
        // The toast appears only when something must be fetched and getNetWorkType returns 0.
        // Setting the shared AppConfig flag keeps it from appearing again while the flag stays
        // set.
        if (needDownload && !AppConfig.TOAST_WIFI_MV) {
            if (NetWorkUtil.getNetWorkType(context) == 0) {
                Toast.makeText(context, "正在使用数据流量观看", Toast.LENGTH_SHORT).show();
                AppConfig.TOAST_WIFI_MV = true;
            }
        }
    }

    void cancelDownload() {
        if (mFileDownloader != null) {
            mFileDownloader.cancel();
        }
    }

    /**
     * Both callbacks ignore the tag and items, so any failure in the batch shows the failure view.
     */
    @Override
    public void onDownloadError(String tag, int errorCode, IDownloadItem... downloadItems) {
        showEmptyView();
    }

    @Override
    public void onDownloadComplete(String tag, IDownloadItem... downloadItems) {
        playAfterDownload();
    }

    protected abstract void playAfterDownload();

    public abstract void showEmptyView();

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void destroy() {
        if (mFileDownloader != null) {
            mFileDownloader.cancel();
        }
    }
}
