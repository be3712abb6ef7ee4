/*
 * Process-wide singleton that owns the one LogDb and forwards table registrations to it once init
 * has been called.
 */
package com.iflytek.statssdk.storage.sqlite;

import android.content.Context;

import com.iflytek.statssdk.util.SdkLog;

/**
 * 日志数据库入口
 *
 */
public final class LogDbController {
    private boolean initialized = false;
    private LogDb logDb;
    private static LogDbController instance;

    public static synchronized LogDbController getInstance() {
        if (instance == null) {
            instance = new LogDbController();
        }
        return instance;
    }

    private LogDbController() {
    }

    public final void init(Context context) {
        SdkLog.debug("LogDbController", "init()");

        // Only the first init creates the LogDb; later calls, even with another Context, leave it
        // unchanged.
        if (!initialized) {
            logDb = new LogDb(context);
            initialized = true;
        }
    }

    public final void addTable(TableSchema table) {
        // Tables added before init are dropped without notice.
        if (logDb != null) {
            logDb.initLogTable(table);
        }
    }
}
