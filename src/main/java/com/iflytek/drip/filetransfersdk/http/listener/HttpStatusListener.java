/*
 * Reports one transfer task's start details, byte progress, finish path and error code; every
 * callback also gets the task T, so one listener can follow several tasks.
 */
package com.iflytek.drip.filetransfersdk.http.listener;

/**
 * Progress of a transfer task.
 */
public interface HttpStatusListener<T> {
    void onStart(long contentLength, String mimeType, String path, String contentLocation, T task);

    void onProgress(long bytes, int percent, T task);

    void onFinish(String path, T task);

    void onError(int errorCode, String errorMessage, T task);
}
