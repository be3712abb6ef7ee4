package com.iflytek.statssdk.storage.importance;

import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.upload.UploadResult;

import java.util.List;
import java.util.Set;

/**
 * The logs of one importance.
 */
public interface LogStorage {
    void store(String eventType, List<LogEntity> logs);

    int count();

    /**
     * @param timely       timely strategy to match; 5 matches any
     * @param storageTypes storage types to match; null matches any
     * @param limit        at most this many; -1 for all
     */
    List<LogEntity> load(int timely, Set<Integer> storageTypes, int limit);

    List<LogEntity> loadByEventName(String eventName, int limit);

    void onUploadResult(UploadResult result);
}
