/*
 * Static factory for HTTP tasks: createHttpTask returns an HttpDownloader built from the id, type
 * and listener, and createUploadTask returns an HttpUploadImpl built from the id and listener.
 */
package com.iflytek.drip.filetransfersdk.http.factory;

import com.iflytek.drip.filetransfersdk.http.download.HttpDownloader;
import com.iflytek.drip.filetransfersdk.http.task.HttpTask;
import com.iflytek.drip.filetransfersdk.http.task.HttpTaskListener;
import com.iflytek.drip.filetransfersdk.upload.HttpUploadImpl;

public class HttpFactory {

    public static HttpTask createHttpTask(long id, int type, HttpTaskListener listener) {
        return new HttpDownloader(id, type, listener);
    }

    public static HttpTask createUploadTask(long id, int type, HttpTaskListener listener) {
        return new HttpUploadImpl(id, listener);
    }

}
