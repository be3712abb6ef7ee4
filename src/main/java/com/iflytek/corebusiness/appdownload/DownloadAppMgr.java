/*
 * Starts package downloads through FileLoadAPI, keyed by each item's id, and skips a start whose
 * id is already running. Both public methods go through start. start records the id, shows a tip
 * toast if one is given, and registers a listener. That listener frees the id on error or
 * completion, then tells the caller's OnTaskListener.
 */
package com.iflytek.corebusiness.appdownload;

import android.content.Context;
import android.widget.Toast;

import com.iflytek.lib.http.fileload.FileLoadAPI;
import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;

import java.util.HashSet;
import java.util.Set;

/**
 * 下载安装包：同一个包同时只下载一次
 */
public class DownloadAppMgr {

    public interface OnTaskListener {
        void onComplete();

        void onError();
    }

    private static DownloadAppMgr sInstance;

    private final Context mContext;
    private final Set<String> mRunning = new HashSet<>();

    private DownloadAppMgr(Context context) {
        // Holds the application context, not the context passed in.
        mContext = context.getApplicationContext();
    }

    public static synchronized DownloadAppMgr getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadAppMgr(context);
        }
        return sInstance;
    }

    /**
     * @param showTip 开始下载时提示
     */
    public void addDownloadTask(ApkDownloadItem item, boolean showTip) {
        // The tip is the app name; a null name shows no toast.
        start(item, null, showTip ? item.getAppName() : null);
    }

    public void addKuYinTask(ApkDownloadItem item, OnTaskListener listener, String tip) {
        start(item, listener, tip);
    }

    private synchronized void start(final ApkDownloadItem item, final OnTaskListener listener, String tip) {
        // add returns false for an id already present, e.g. a second start for the same URL.
        if (!mRunning.add(item.getId())) {
            return;
        }
        if (tip != null) {
            Toast.makeText(mContext, tip, Toast.LENGTH_SHORT).show();
        }
        FileLoadAPI.getInstance().downLoad(item.getId(), new OnDownloadListener() {
            @Override
            public void onDownloadProgress(String taskId, long current, long total, long speed, IDownloadItem... items) {
            }

            @Override
            public void onDownloadError(String taskId, int errorCode, IDownloadItem... items) {
                // The id is freed before the listener runs, so the listener can start the same
                // download again.
                finish(taskId);
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onDownloadComplete(String taskId, IDownloadItem... items) {
                finish(taskId);
                if (listener != null) {
                    listener.onComplete();
                }
            }
        }, item);
    }

    /**
     * Synchronized with start so the id set is changed by one thread at a time.
     */
    private synchronized void finish(String taskId) {
        mRunning.remove(taskId);
    }
}
