package com.iflytek.statssdk.storage.importance;

/**
 * A storage that buffers logs and writes them on flush.
 */
public interface FlushableLogStorage extends LogStorage {
    void flush();
}
