package com.iflytek.statssdk.storage.importance;

import com.iflytek.statssdk.storage.sqlite.LogDbController;
import com.iflytek.statssdk.storage.sqlite.logs.CommonLogTable;

/**
 * Creates the storage of an importance over the log tables: lt (logs), st (counters) and lm
 * (monitor logs), registered once.
 */
public final class LogStorageFactory {
    private static CommonLogTable[] tables;

    public static synchronized ImportanceLogStorage create(int importance) {
        if (tables == null) {
            tables = new CommonLogTable[]{new CommonLogTable("lt"), new CommonLogTable("st"), new CommonLogTable("lm")};
            for (CommonLogTable table : tables) {
                LogDbController.getInstance().addTable(table);
            }
        }
        return new ImportanceLogStorage(importance, tables[0], tables[1], tables[2]);
    }
}
