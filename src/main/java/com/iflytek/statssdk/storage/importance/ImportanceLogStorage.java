/*
 * Stores and loads the logs of one importance across three tables, choosing the table by event
 * type: "monitorlog", "statlog", or anything else. Buffered logs reach the tables only on flush,
 * and load and loadByEventName flush first so buffered logs are included. Loaded lists go to the
 * upload path, and their rows are removed either at hand-over or later when onUploadResult reports
 * them.
 */
package com.iflytek.statssdk.storage.importance;

import com.iflytek.statssdk.config.LogConfig;
import com.iflytek.statssdk.entity.LogEntity;
import com.iflytek.statssdk.storage.sqlite.logs.CommonLogTable;
import com.iflytek.statssdk.upload.UploadResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The logs of one importance in the log tables. Importance 1 is written at once, 2 and 3 are
 * buffered until flush. Importance 2 logs leave the table when loaded for an upload; 1 and 3
 * only when the upload succeeds.
 */
public class ImportanceLogStorage implements FlushableLogStorage {
    /**
     * Matched against each row's impt column, and decides between writing at once and buffering.
     */
    private final int importance;
    private final CommonLogTable logs;
    private final CommonLogTable stats;
    private final CommonLogTable monitor;
    /**
     * Logs not yet flushed; count includes them, but being in memory only they are lost if never
     * flushed.
     */
    private final List<LogEntity> buffer = new ArrayList<>();

    ImportanceLogStorage(int importance, CommonLogTable logs, CommonLogTable stats, CommonLogTable monitor) {
        this.importance = importance;
        this.logs = logs;
        this.stats = stats;
        this.monitor = monitor;
    }

    private CommonLogTable tableOf(String eventType) {
        if ("monitorlog".equals(eventType)) {
            return monitor;
        }
        return "statlog".equals(eventType) ? stats : logs;
    }

    @Override
    public void store(String eventType, List<LogEntity> entities) {
        // Null entries are dropped; a list holding only nulls stores nothing.
        List<LogEntity> list = new ArrayList<>();
        for (LogEntity e : entities) {
            if (e != null) {
                list.add(e);
            }
        }
        if (list.isEmpty()) {
            return;
        }
        if (importance == 1) {
            tableOf(eventType).insertLogs(list);
        } else {
            buffer.addAll(list);
        }
    }

    @Override
    public void flush() {
        if (buffer.isEmpty()) {
            return;
        }
        // Each buffered log lands in the one table its event type maps to, so flushing keeps the
        // same routing as a direct insert.
        for (CommonLogTable table : new CommonLogTable[]{logs, stats, monitor}) {
            List<LogEntity> part = new ArrayList<>();
            for (LogEntity e : buffer) {
                if (tableOf(e.eventType) == table) {
                    part.add(e);
                }
            }
            if (!part.isEmpty()) {
                table.insertLogs(part);
            }
        }
        buffer.clear();
    }

    @Override
    public int count() {
        int total = buffer.size();
        for (CommonLogTable table : new CommonLogTable[]{logs, stats, monitor}) {
            // A negative count from a table is taken as zero.
            total += Math.max(0, table.getCountByImportance(importance));
        }
        return total;
    }

    @Override
    public List<LogEntity> load(int timely, Set<Integer> storageTypes, int limit) {
        flush();
        List<LogEntity> result = new ArrayList<>();
        for (CommonLogTable table : new CommonLogTable[]{logs, stats, monitor}) {
            // Timely 5 drops the timely condition and so matches any strategy.
            List<LogEntity> rows = timely == 5
                    ? table.queryLogs(-1, "impt=?", String.valueOf(importance))
                    : table.queryLogs(-1, "impt=? and timely=?", String.valueOf(importance), String.valueOf(timely));
            if (rows == null) {
                continue;
            }
            for (LogEntity e : rows) {
                // The limit caps the total across all tables: with limit 3 and 2 rows taken from
                // logs, stats gives 1 and then nothing more is added.
                if (limit != -1 && result.size() >= limit) {
                    break;
                }
                // A null set skips the storage type check.
                if (storageTypes == null || storageTypes.contains(LogConfig.getLogStructure(e.eventType, false).getStorageType())) {
                    result.add(e);
                }
            }
        }
        return handOver(result);
    }

    @Override
    public List<LogEntity> loadByEventName(String eventName, int limit) {
        flush();
        List<LogEntity> result = new ArrayList<>();
        for (CommonLogTable table : new CommonLogTable[]{logs, stats, monitor}) {
            // Each table is asked only for what is left: with limit 10 and 4 rows found in logs,
            // stats is asked for 6.
            List<LogEntity> rows = table.queryLogs(limit == -1 ? -1 : limit - result.size(),
                    "impt=? and etype=?", String.valueOf(importance), eventName);
            if (rows != null) {
                result.addAll(rows);
            }
            if (limit != -1 && result.size() >= limit) {
                break;
            }
        }
        return handOver(result);
    }

    private List<LogEntity> handOver(List<LogEntity> loaded) {
        // Importance 2 rows are deleted as soon as they are loaded, so a failed upload does not
        // bring them back.
        if (importance == 2) {
            delete(loaded);
        }
        // An empty result is returned as null, not as an empty list.
        return loaded.isEmpty() ? null : loaded;
    }

    @Override
    public void onUploadResult(UploadResult result) {
        // Importance 1 takes priorityOne, 3 takes priorityThree, and any other importance takes
        // priorityTwo.
        delete(importance == 1 ? result.priorityOne : importance == 3 ? result.priorityThree : result.priorityTwo);
    }

    private void delete(List<LogEntity> entities) {
        for (Iterator<LogEntity> it = entities.iterator(); it.hasNext(); ) {
            LogEntity e = it.next();
            // Deletes each row by id from the table its event type maps to.
            tableOf(e.eventType).deleteLogs("id=?", String.valueOf(e.id));
        }
    }
}
