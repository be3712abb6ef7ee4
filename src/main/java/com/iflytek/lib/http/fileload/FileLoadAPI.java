package com.iflytek.lib.http.fileload;

import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.http.request.StreamRequest;

import java.util.Map;

/**
 * File downloads and streamed reads over the request library's client.
 */
public class FileLoadAPI {
    private static FileLoadAPI sInstance;

    public static synchronized FileLoadAPI getInstance() {
        if (sInstance == null) {
            sInstance = new FileLoadAPI();
        }
        return sInstance;
    }

    /**
     * Downloads the items one after another; progress and results reach the listener on the main
     * thread.
     */
    public MultiFileDownloader downLoad(String id, OnDownloadListener listener, IDownloadItem... items) {
        return downLoad(id, listener, true, true, items);
    }

    public MultiFileDownloader downLoad(String id, OnDownloadListener listener, boolean needProgress,
            boolean callbackOnMainThread, IDownloadItem... items) {
        MultiFileDownloader downloader = new MultiFileDownloader(id, listener, needProgress,
                callbackOnMainThread, items);
        downloader.start();
        return downloader;
    }

    public StreamRequest stream(String url, Map<String, String> headers, OnStreamRequestListener listener) {
        return stream(url, headers, listener, false);
    }

    /**
     * With retry, a failed stream is asked once more before the failure is reported.
     */
    public StreamRequest stream(String url, Map<String, String> headers, OnStreamRequestListener listener,
            boolean retry) {
        StreamRequest request = new StreamRequest(url, headers);
        request.enqueue(listener, retry);
        return request;
    }
}
