/*
 * Shared base for tasks that fetch the show for one phone number during a call.
 * downloadContactShow starts a quick thumbnail download with this object as listener, then hands
 * the full show to PhoneShowDownloadManager at real-time priority so it preempts queued work. The
 * thumbnail completion callback reports to OnRealTimeUpdateShowListener unless mDownloadComplete
 * is already set. Two stats helpers build the event parameters for the start and the result of a
 * real-time download.
 */
package com.iflytek.kuyin.bizmvbase.update.task;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.stats.MvStatsHelper;
import com.iflytek.kuyin.bizmvbase.detail.PSThumbDownloadItem;
import com.iflytek.kuyin.bizmvbase.update.IPhoneShowTask;
import com.iflytek.kuyin.bizmvbase.update.PhoneShowDownloadManager;
import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.fileload.MultiFileDownloader;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 描述: 实时更新task
 * <p>
 */
public abstract class AbsRealTimeUpdateShowTask implements IPhoneShowTask, OnDownloadListener {

    private static final String TAG = "AbsRealTimeUpdateShowTa";
    /**
     * Subclasses read this to decide whether to send the download stats; it starts as true.
     */
    protected boolean mFileAlreadyExists = true; //是否已经存在文件
    protected boolean mIsCanceled = false; //是否已经取消

    /**
     * Set by subclasses when the full show has arrived; once true, the thumbnail callback no
     * longer reports to the listener.
     */
    protected boolean mDownloadComplete = false;//是否下载完成
    /**
     * When the thumbnail was missing before its download, onDownloadComplete passes true as the
     * listener's third argument.
     */
    protected boolean mThumbnailExists = true; //缩略图是否存在

    protected int mCallType; //呼叫的类型

    protected MultiFileDownloader mDownLoader;
    protected OnRealTimeUpdateShowListener mListener;

    protected String mPhoneNumber;
    protected Context mContext;

    public AbsRealTimeUpdateShowTask(Context context, String phoneNumber, int callType) {
        mContext = context;
        mPhoneNumber = phoneNumber;
        mCallType = callType;
    }

    public void setUpdateListener(OnRealTimeUpdateShowListener updateListener) {
        mListener = updateListener;
    }

    /**
     * 下载来电秀的通用操作 ：缩略图是否存在 ，不存在就快速下载 ，且下载完成后回调，然后添加到本地下载队列 由队列顺序下载
     *
     * @param show
     */
    protected void downloadContactShow(MvDetail show) {
        if (show == null) {
            return;
        }
        // Without a thumbnail URL there is no thumbnail download and mThumbnailExists keeps its
        // previous value; the full show is queued either way.
        if (!TextUtils.isEmpty(show.simg)) {
            PSThumbDownloadItem item = new PSThumbDownloadItem(show.id, show.simg);
            // Checked before downLoad runs, so the result reflects whether the file existed before
            // this download.
            mThumbnailExists = new File(item.getDestFileSavePath(), item.getDestFileSaveName()).exists();
            FileLoadAPI.getInstance().downLoad(show.id, this, item);
        }
        // 加入下载队列 实时优先下载
        PhoneShowDownloadManager.getInstance().addDownloadTask(show, PhoneShowDownloadManager.PRIORITY_REAL_TIME);
    }

    @Override
    public void onDownloadProgress(String classId, long progress, long progressAll, long rate, IDownloadItem... downloadItems) {
        Logger.log().e(TAG, "classId:" + this + "  id: " + classId + "  progress:" + progress + "/" + progressAll + " speed:" + rate);

    }


    @Override
    public void onDownloadError(String classId, int errorCode, IDownloadItem... downloadItems) {
        Logger.log().e(TAG, "下载缩略图失败: errorCode：" + errorCode);
    }

    @Override
    public void onDownloadComplete(String classId, IDownloadItem... downloadItems) {
        // Skips the report once the full show has finished; a null listener only leads to the log
        // line.
        if (!mDownloadComplete && mListener != null) {
            mListener.onUpdateComplete(true, mPhoneNumber, !mThumbnailExists);
        } else {
            Logger.log().e(TAG, "不回调了: 是否下载完成：" + mDownloadComplete);
        }
    }


    /**
     * 实时来电秀下载统计
     * @param show
     * @param isMakingCall
     * @param isFromAddressbook
     */
    protected void optRealTimeDownload(MvDetail show, boolean isMakingCall, boolean isFromAddressbook) {
        Map<String, String> endParam = new HashMap<>();
        endParam.put("d_calltype", String.valueOf(mCallType));
        // d_iscontact is only added for outgoing calls.
        if (isMakingCall){
            endParam.put("d_iscontact", isFromAddressbook ? "1" : "0");
        }
        endParam.put("d_loadtype", isMakingCall ? "去电秀" : "来电秀");

        MvStatsHelper.onOptMvRingEvent("FT31004", show, 0L, "", "", "", "", null, endParam);
    }

    /**
     * 实时来电秀下载结果统计
     * @param show
     * @param isMakingCall
     * @param isFromAddressbook
     * @param result 是否成功
     * @param errCode
     */
    protected void optRealTimeDownloadResult(MvDetail show, boolean isMakingCall, boolean isFromAddressbook, boolean result, String errCode) {
        Map<String, String> downloadEndParam = new HashMap<>();
        downloadEndParam.put("d_calltype", String.valueOf(mCallType));
        if (isMakingCall){
            downloadEndParam.put("d_iscontact", isFromAddressbook ? "1" : "0");
        }
        downloadEndParam.put("d_loadtype", isMakingCall ? "去电秀" : "来电秀");
        // The result is encoded inverted: success is "0", failure "1".
        downloadEndParam.put("d_result", result ? "0" : "1");
        downloadEndParam.put("d_reason", errCode);

        MvStatsHelper.onOptMvRingEvent("FT31006", show, 0L, "", "", "", "", null, downloadEndParam);
    }
}
