package com.iflytek.drip.filetransfersdk.http.task;

/**
 * Handed to a task when it is made; the tasks report through {@code HttpStatusListener}.
 */
public interface HttpTaskListener {
}
