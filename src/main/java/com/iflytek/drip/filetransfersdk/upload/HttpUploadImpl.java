/*
 * Holds an upload task's id and a cancel flag that any thread may set and read; the type it
 * reports is always 0.
 */
package com.iflytek.drip.filetransfersdk.upload;

import com.iflytek.drip.filetransfersdk.http.task.HttpTask;
import com.iflytek.drip.filetransfersdk.http.task.HttpTaskListener;

/**
 * An upload task as the factory makes it.
 */
public class HttpUploadImpl implements HttpTask {
    private final long id;
    /**
     * Volatile so a cancel() made on one thread is seen by isCancel() on another.
     */
    private volatile boolean cancelled;

    public HttpUploadImpl(long id, HttpTaskListener listener) {
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancel() {
        return cancelled;
    }
}
