/*
 * Holds three LogStorage instances for importance 1, 2 and 3, routes collected logs to one of them
 * by importance, and builds upload batches. Batches are built by asking each storage in turn for a
 * level, a set of allowed storage types and the count still wanted. Every loader returns null
 * rather than an empty list when nothing matched. After a successful upload, the result goes back
 * to storage 1 and storage 3.
 */
package com.iflytek.statssdk.control;

import android.content.Context;

import com.iflytek.statssdk.util.SdkLog;
import com.iflytek.statssdk.util.net.NetworkUtils;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.storage.importance.FlushableLogStorage;
import com.iflytek.statssdk.storage.importance.LogStorage;
import com.iflytek.statssdk.storage.importance.LogStorageFactory;
import com.iflytek.statssdk.upload.UploadResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class LogStorageController {

    /**
     * LinkedHashMap keeps insertion order, so loaders always query the importance 1 storage first,
     * then 2, then 3.
     */
    private Map<Integer, LogStorage> storageByImportance;
    private Context context;

    LogStorageController(Context context) {
        this.storageByImportance = new LinkedHashMap<Integer, LogStorage>(3);
        this.context = context;
        storageByImportance.put(1, LogStorageFactory.create(1));
        storageByImportance.put(2, LogStorageFactory.create(2));
        storageByImportance.put(3, LogStorageFactory.create(3));
    }

    /**
     * An unknown importance logs an error, stores nothing and returns 0. Otherwise it returns the
     * new total across all three storages.
     */
    final int collectLog(String type, int importance, List<LogEntity> logList) {
        int totalCount = 0;
        LogStorage storage = storageByImportance.get(importance);
        if (null == storage) {
            SdkLog.error("LogStorageController", "can not find importanceStorageImpl for importance:"
                    + importance);
        } else {
            storage.store(type, logList);
            totalCount = getTotalLogCount();
            SdkLog.debug("LogStorageController", "after collectLog, total count is " + totalCount);
        }
        return totalCount;
    }

    final int getTotalLogCount() {
        int totalCount = 0;
        for (Map.Entry<Integer, LogStorage> storageEntry : storageByImportance.entrySet()) {
            totalCount += storageEntry.getValue().count();
        }
        return totalCount;
    }

    /**
     * Only storages that implement FlushableLogStorage are flushed; the others are skipped.
     */
    final void flushStorages() {
        if (storageByImportance != null && !storageByImportance.isEmpty()) {
            Collection<LogStorage> storages = storageByImportance.values();
            for (LogStorage storage : storages) {
                if ((storage != null) && (storage instanceof FlushableLogStorage)) {
                    ((FlushableLogStorage) storage).flush();
                }
            }
        }
    }

    /**
     * 只加载优先级1的日志
     */
    final List<LogEntity> loadPriorityOneLogs(int count) {
        // Every storage is asked for level 1 with storage type 1 only. The count shrinks as logs
        // are added: with count 100 and 60 logs from the first storage, the next is asked for 40.
        int[] importances = new int[]{1};
        Set<Integer> allowedStorageTypes = new HashSet<Integer>(1);
        allowedStorageTypes.add(1);

        List<LogEntity> logList = null;
        for (LogStorage importanceLogStorage : storageByImportance.values()) {
            for (int i = 0; i <= 0; i++) {
                int importance = importances[i];
                List<LogEntity> subLogList = importanceLogStorage.load(importance,
                        allowedStorageTypes, count);
                if ((subLogList != null) && (!subLogList.isEmpty())) {
                    /**
                     * 优先级1的日志收集
                     */
                    if (logList == null) {
                        logList = new ArrayList<LogEntity>();
                    }
                    logList.addAll(subLogList);
                    count -= subLogList.size();
                    if (count <= 0) {
                        break;
                    }
                }
            }
        }
        return logList;
    }

    final List<LogEntity> loadUploadLogs(int maxLogCount) {
        /**
         * 按优先级和存储策略作组装，非wifi时额外加入存储类型3
         */
        boolean isConnectedWifi = NetworkUtils.isWifiConnected(context);
        // On wifi only storage type 2 is allowed; on any other connection type 3 is added as well.
        Set<Integer> allowedStorageTypes = new HashSet<Integer>(2);
        allowedStorageTypes.add(2);
        if (!isConnectedWifi) {
            allowedStorageTypes.add(3);
        }

        int[] importances = new int[]{1};

        List<LogEntity> logList = null;
        for (LogStorage importanceLogStorage : storageByImportance.values()) {
            for (int i = 0; i <= 0; i++) {
                int importance = importances[i];
                List<LogEntity> subLogList = importanceLogStorage.load(importance,
                        allowedStorageTypes, maxLogCount);
                if ((subLogList != null) && (!subLogList.isEmpty())) {
                    if (logList == null) {
                        logList = new ArrayList<LogEntity>();
                    }
                    logList.addAll(subLogList);
                    maxLogCount -= subLogList.size();
                    if (maxLogCount <= 0) {
                        break;
                    }
                }
            }
        }
        return logList;
    }

    /**
     * Asks each storage for level 2 with no type filter and a count of -1, and keeps no running
     * total.
     */
    final List<LogEntity> loadRealTimeLogs() {
        List<LogEntity> logList = null;
        for (LogStorage importanceLogStorage : storageByImportance.values()) {
            List<LogEntity> subLogList = importanceLogStorage.load(2,
                    null, -1);
            if ((subLogList != null) && (!subLogList.isEmpty())) {
                if (logList == null) {
                    logList = new ArrayList<LogEntity>();
                }
                logList.addAll(subLogList);
            }
        }
        return logList;
    }

    /**
     * Matches by event name in each storage and lowers the remaining count the same way as the
     * other loaders.
     */
    final List<LogEntity> loadLogsByEventName(String eventName, int count) {
        List<LogEntity> logList = null;
        for (LogStorage importanceLogStorage : storageByImportance.values()) {
            List<LogEntity> subLogList = importanceLogStorage
                    .loadByEventName(eventName, count);
            if ((subLogList != null) && (!subLogList.isEmpty())) {
                if (logList == null) {
                    logList = new ArrayList<LogEntity>();
                }
                logList.addAll(subLogList);
                count -= subLogList.size();
                if (count <= 0) {
                    break;
                }
            }
        }
        return logList;
    }

    final List<LogEntity> loadTypeOneLogs(int maxCount) {
        Set<Integer> allowedStorageTypes = new HashSet<Integer>(1);
        allowedStorageTypes.add(1);
        return loadLogsByStorageType(allowedStorageTypes, maxCount);
    }

    final List<LogEntity> loadAnyLogs(int count) {
        /**
         * 参数传null则不过滤存储类型
         */
        return loadLogsByStorageType(null, count);
    }

    /**
     * Every storage is asked for level 5 with the given type filter; a null filter passes no
     * restriction.
     */
    private List<LogEntity> loadLogsByStorageType(Set<Integer> allowedStorageTypes, int maxCount) {
        List<LogEntity> logList = null;
        for (LogStorage importanceLogStorage : storageByImportance.values()) {
            List<LogEntity> subLogList = importanceLogStorage.load(5,
                    allowedStorageTypes, maxCount);
            if ((subLogList != null) && (!subLogList.isEmpty())) {
                if (logList == null) {
                    logList = new ArrayList<LogEntity>();
                }
                logList.addAll(subLogList);
                maxCount -= subLogList.size();
                if (maxCount <= 0) {
                    break;
                }
            }
        }
        return logList;
    }

    /**
     * Nothing happens unless the upload succeeded and a result exists. Storage 1 and storage 3
     * each receive the whole result when their own list in it is non-empty. Storage 2 is not
     * notified here.
     */
    final void handleUploadEnd(boolean isUploadSuccess, UploadResult uploadResult) {
        SdkLog.info("LogStorageController", "handleUploadEnd(), isUploadSuccess is " + isUploadSuccess);
        if (isUploadSuccess && uploadResult != null) {
            if (!uploadResult.priorityOne.isEmpty()) {
                LogStorage storage = storageByImportance.get(1);
                storage.onUploadResult(uploadResult);
            }
            if (!uploadResult.priorityThree.isEmpty()) {
                LogStorage storage = storageByImportance.get(3);
                storage.onUploadResult(uploadResult);
            }
        }
    }

}
