/*
 * Receives a download task's progress, error or completion, each with the task id and the items it
 * covers.
 */
package com.iflytek.lib.http.listener;

import com.iflytek.lib.http.fileload.Model.IDownloadItem;

public interface OnDownloadListener {
    void onDownloadProgress(String taskId, long current, long total, long speed, IDownloadItem... items);

    void onDownloadError(String taskId, int errorCode, IDownloadItem... items);

    void onDownloadComplete(String taskId, IDownloadItem... items);
}
