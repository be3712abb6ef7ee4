/*
 * Keeps one process-wide queue of MvDetail shows and downloads them one at a time through
 * FileLoadAPI, with this object as the download listener. addDownloadTask and
 * addNormalDownloadTaskList put shows on the queue and then call downloadNextPhoneShow, which
 * returns early while a download is running. A real-time task cancels the current download,
 * requeues it, and goes to the front. Each completion or error callback clears mDownloadingShow,
 * broadcasts a success or failure intent carrying the show id, and pulls the next show, so the
 * queue drains by chaining through the callbacks. An empty queue triggers a completion broadcast.
 */
package com.iflytek.kuyin.bizmvbase.update;

import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.detail.ImageMvDownloadItem;
import com.iflytek.kuyin.bizmvbase.detail.MvDownloadItem;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.logprinter.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 来电秀下载管理
 * <p>
 */
public class PhoneShowDownloadManager implements OnDownloadListener {

    private static final String TAG = "PhoneShowDownloadManager";


    /**
     * Downloader returned by the last FileLoadAPI call; its isDownloading state is what stops a
     * second download from starting.
     */
    private MultiFileDownloader mDownloader; //下载文件管理器

    /**
     * Queue created lazily by the add methods; index 0 is taken next, so real-time tasks are
     * inserted there.
     */
    private List<MvDetail> mDownloadList; //下载列表 顺序下载

    /**
     * Show taken off the queue and being downloaded; null between downloads, and put back at the
     * front if a real-time task preempts it.
     */
    private MvDetail mDownloadingShow; //当前下载的来电秀
    //优先级: REAL_TIME 会终止当前任务并插到队首立即下载
    public static final int PRIORITY_REAL_TIME = 0;//实效性要求最高的
    public static final int PRIORITY_NORMAL = 5; //普通优先级的
    public static final int PRIORITY_LOW = 10;

    private static PhoneShowDownloadManager instance;

    /**
     * 单例模式获取 下载管理工具
     *
     * @return
     */
    public static PhoneShowDownloadManager getInstance() {
        synchronized (PhoneShowDownloadManager.class) {
            if (instance == null) {
                instance = new PhoneShowDownloadManager();
            }
        }
        return instance;
    }


    private PhoneShowDownloadManager() {
    }

    /**
     * 添加下载任务
     *
     * @param show
     */
    public void addDownloadTask(MvDetail show) {
        addDownloadTask(show, PRIORITY_NORMAL);
    }


    /**
     * 添加下载任务
     *
     * @param show
     */
    public synchronized void addDownloadTask(MvDetail show, int priority) {
        if (mDownloadList == null) {
            mDownloadList = new ArrayList<>();
        }
        // Example: the queue is [B, C] while A downloads; adding R in real time cancels A, gives
        // [A, B, C], then [R, A, B, C], so R starts next and A restarts after it.
        if (priority == PRIORITY_REAL_TIME) {
            if (mDownloader != null) {
                mDownloader.cancel();
            }
            //1、把正在下载的任务放回队列
            if (mDownloadingShow != null) {
                mDownloadList.add(0, mDownloadingShow);
                Logger.log().e(TAG, "删除当前正在进行的任务: ");
                mDownloadingShow = null;
            }
            //2、直接下载  实时的
            mDownloadList.add(0, show);
        } else {
            mDownloadList.add(show);
        }
        // If a normal task is added while another is downloading, this returns at once and the new
        // entry waits for a callback to reach it.
        downloadNextPhoneShow();

    }

    public synchronized void addNormalDownloadTaskList(List<MvDetail> showList) {
        if (mDownloadList == null) {
            mDownloadList = new ArrayList<>();
        }
        mDownloadList.addAll(showList);
        downloadNextPhoneShow();

    }

    /**
     * 下载下一个来电秀
     */
    private void downloadNextPhoneShow() {
        // Only one download runs at a time; the completion and error callbacks move the queue
        // forward.
        if (mDownloader != null && mDownloader.isDownloading()) {
            Logger.log().e(TAG, "下载来电秀:正在下载中... ");
            return;
        }
        // The completion broadcast is sent every time this runs against an empty queue, including
        // right after the last callback.
        if (ListUtils.isEmpty(mDownloadList)) {
            Logger.log().e(TAG, "下载来电秀: 已经下载完成...");
            Intent downloadCompleteIntent = new Intent("kyls.action.update.phone.show.complete");
            PhoneShowAPI.getApplicationContext().sendBroadcast(downloadCompleteIntent);
            return;
        }

        mDownloadingShow = mDownloadList.remove(0);//移除 拿到将要下载的文件
        Logger.log().e(TAG, "下载来电秀:开始下载... ");
        // A null queue entry is skipped by recursing to the next one.
        if (mDownloadingShow == null) {
            downloadNextPhoneShow();
            return;
        }
        // srcType 1 downloads a single file from url; srcType 0 downloads every picture URL as one
        // batch under the show id; any other value, or missing URLs, skips the show by recursing.
        if (mDownloadingShow.srcType == 1) {
            if (TextUtils.isEmpty(mDownloadingShow.url)) {
                downloadNextPhoneShow();
            } else {
                IDownloadItem item = new MvDownloadItem(mDownloadingShow.id, mDownloadingShow.url);
                mDownloader = FileLoadAPI.getInstance().downLoad(mDownloadingShow.id, this, false, false, item);
            }
        } else if (mDownloadingShow.srcType == 0) {
            if (mDownloadingShow.picUrls == null || ListUtils.isEmpty(mDownloadingShow.picUrls)) {
                Logger.log().e(TAG, "异常数据: 返回的mv没有图片地址 phoneNumber：");
                downloadNextPhoneShow();
            } else {
                // One item per picture, all sharing the show id, so the downloader reports the
                // whole batch under one classId.
                IDownloadItem[] items = new IDownloadItem[mDownloadingShow.picUrls.size()];
                for (int i = 0; i < mDownloadingShow.picUrls.size(); i++) {
                    items[i] = new ImageMvDownloadItem(mDownloadingShow.id, mDownloadingShow.picUrls.get(i));
                }
                mDownloader = FileLoadAPI.getInstance().downLoad(mDownloadingShow.id, this, false, false, items);
            }
        } else {
            Logger.log().e(TAG, "异常数据: 返回类型不正确");
            downloadNextPhoneShow();
        }

    }


    @Override
    public void onDownloadProgress(String classId, long progress, long progressAll, long rate, IDownloadItem... downloadItems) {

    }

    @Override
    public void onDownloadError(String classId, int errorCode, IDownloadItem... downloadItems) {
        // classId is the show id passed to downLoad, so receivers can match the failure to their
        // show; the same broadcast and advance happen whether or not a current show is recorded.
        if (mDownloadingShow != null) {
            Logger.log().e(TAG, "下载失败: 重置下载变量");
            mDownloadingShow = null;
            Intent downloadFailedIntent = new Intent("kyls.action.phone.show.download.failed");
            downloadFailedIntent.putExtra("kyls.extra.phone.show.id", classId);
            PhoneShowAPI.getApplicationContext().sendBroadcast(downloadFailedIntent);

            downloadNextPhoneShow();
        } else {
            Logger.log().e(TAG, "下载失败: 异常 这里下载完成数组不应该越界的");

            Intent downloadFailedIntent = new Intent("kyls.action.phone.show.download.failed");
            downloadFailedIntent.putExtra("kyls.extra.phone.show.id", classId);
            PhoneShowAPI.getApplicationContext().sendBroadcast(downloadFailedIntent);

            downloadNextPhoneShow();
        }

    }


    @Override
    public void onDownloadComplete(String classId, IDownloadItem... downloadItems) {

        // Success mirrors the error path: clear the current show, broadcast the id, then move to
        // the next queued show.
        if (mDownloadingShow != null) {
            Logger.log().e(TAG, "下载成功: 重置临时变量");
            mDownloadingShow = null;
            Intent downloadSuccessIntent = new Intent("kyls.action.phone.show.downloaded.success");
            downloadSuccessIntent.putExtra("kyls.extra.phone.show.id", classId);
            PhoneShowAPI.getApplicationContext().sendBroadcast(downloadSuccessIntent);

            downloadNextPhoneShow();
        } else {
            Logger.log().e(TAG, "下载成功: 异常 这里下载对象不应该为空的");

            Intent downloadSuccessIntent = new Intent("kyls.action.phone.show.downloaded.success");
            downloadSuccessIntent.putExtra("kyls.extra.phone.show.id", classId);
            PhoneShowAPI.getApplicationContext().sendBroadcast(downloadSuccessIntent);

            downloadNextPhoneShow();
        }
    }


}
