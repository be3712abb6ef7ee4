package com.iflytek.drip.filetransfersdk.download.interfaces;

import android.app.Dialog;

import com.iflytek.drip.filetransfersdk.download.DownloadObserverInfo;

/**
 * ClassName        DownloadObserver
 * PackageName      com.iflytek.drip.filetransfersdk.download.interfaces
 * Description      下载的回调状态
 */

public interface DownloadObserver {
    /**
     * 下载进度及状态
     *
     * @param status           状态码
     * @param message          状态消息
     * @param downloadByte     已下载的字节数
     * @param totalByte        总字节数(待下载的文件大小)
     */
    void onProgress(int status, String message, boolean directly, long downloadByte, long totalByte);

    /**
     * 下载成功
     *
     * @param path 下载文件保存的路径
     */
    void onSuccess(String path);


    /**
     * 下载结束提示框
     *
     * @param dialog dialog
     */
    void onDialog(Dialog dialog);

    /**
     * 下载结束调用
     */
    void onFinish();


    /**
     * Delivers a DownloadObserverInfo object as it is; its contents are defined by that class.
     */
    void onInfo(DownloadObserverInfo downloadObserverInfo);

    /**
     * Reports a failure with code and message; directly has the same meaning as in onProgress.
     */
    void onError(int errorCode, String errorMsg, boolean directly);
}
