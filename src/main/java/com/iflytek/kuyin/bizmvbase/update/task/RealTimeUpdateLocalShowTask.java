/*
 * Real-time task that, when the local show setting is on, fetches the configured local show and
 * downloads it through downloadContactShow. With no network, or network type 1, it reports to the
 * listener at once. Download results come back through onPhoneShowDownloadSuccess and
 * onPhoneShowDownloadFailed, which match the local show's id and return true when the id belongs
 * to this task.
 */
package com.iflytek.kuyin.bizmvbase.update.task;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.lib.utility.NetWorkUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.utility.system.ApnUtil;

/**
 * 描述: 实时更新 获取本地show
 * <p>
 */
public class RealTimeUpdateLocalShowTask extends AbsRealTimeUpdateShowTask {

    private static final String TAG = "CheckLocalShowTask";
    private MvDetail mLocalShowInfo;//本地show 信息

    public RealTimeUpdateLocalShowTask(Context context, String phoneNumber, int callType) {
        super(context, phoneNumber, callType);
    }

    @Override
    public void start() {
        // With no network, or ApnUtil reporting type 1, the listener is called at once with false
        // as its third argument and nothing is downloaded.
        if (!NetWorkUtil.checkNetwork(mContext) || ApnUtil.getNetworkType(mContext) == 1) {
            if (mListener != null) {
                mListener.onUpdateComplete(true, mPhoneNumber, false);
            }
            return;
        }

        //1、判断是否已经打开本地来电秀
        if (PhoneShowAPI.getInstance().isLocalShowOn(mContext)) {
            Logger.log().e(TAG, "没有来电号码的秀: 读取本地来电秀");
            mLocalShowInfo = PhoneShowAPI.getInstance().getLocalShow(mContext);

            if (mLocalShowInfo != null) { //有本地来电秀
                //下载来电秀
                downloadContactShow(mLocalShowInfo);
                // The start stat is sent only when the file was not already present.
                if (!mFileAlreadyExists) {
                    optRealTimeDownload(mLocalShowInfo, false, false);
                }
            }
        }
    }


    @Override
    public void cancel() {
        if (mDownLoader != null) {
            mDownLoader.cancel();  //取消下载
        }
    }

    @Override
    public boolean onPhoneShowDownloadSuccess(String classId) {

        // Only the local show's id counts; returning true tells the caller this task consumed the
        // result.
        if (mLocalShowInfo != null && TextUtils.equals(classId, mLocalShowInfo.id)) {
            mDownloadComplete = true;
            // mDownloadComplete is set even after a cancel, so the thumbnail callback stays
            // silent, but the listener is called only if the task was not cancelled.
            if (!mIsCanceled && mListener != null) {
                mListener.onUpdateComplete(true, mPhoneNumber, !mFileAlreadyExists);
            }

            if (!mFileAlreadyExists) {
                optRealTimeDownloadResult(mLocalShowInfo, false, false, true, "实时加载成功");
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onPhoneShowDownloadFailed(String classId) {
        // A failure only records stats; the listener is not called.
        if (mLocalShowInfo != null && TextUtils.equals(classId, mLocalShowInfo.id)) {
            if (!mFileAlreadyExists) {
                optRealTimeDownloadResult(mLocalShowInfo, false, false, false, "实时加载失败errCode:");
            }
            return true;
        }
        return false;
    }
}
