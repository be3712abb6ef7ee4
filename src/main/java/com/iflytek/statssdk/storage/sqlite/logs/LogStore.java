package com.iflytek.statssdk.storage.sqlite.logs;

import com.iflytek.statssdk.storage.sqlite.TableSchema;

import java.util.List;

/**
 * A log table. The String... parameters are a where clause followed by its arguments.
 */
public interface LogStore<T> extends TableSchema {
    String getTableName();

    void insertLogs(List<T> logs);

    void deleteLogs(String... params);

    void updateLog(T log, String... params);

    List<T> queryLogs(int limit, String... params);
}
