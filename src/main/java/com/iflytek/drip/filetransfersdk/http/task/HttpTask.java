/*
 * Identifies a transfer by id and type, and lets it be cancelled and checked for cancellation.
 */
package com.iflytek.drip.filetransfersdk.http.task;

/**
 * A transfer task.
 */
public interface HttpTask {
    long getId();

    int getType();

    void cancel();

    boolean isCancel();
}
