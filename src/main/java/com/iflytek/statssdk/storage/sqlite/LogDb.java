/*
 * Opens the SDK's log database file and hands it to each TableSchema registered through
 * initLogTable, which then creates its own table. A stored version below DB_VERSION is migrated
 * through DbUpgradeHelper when the database is first opened.
 */
package com.iflytek.statssdk.storage.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.iflytek.statssdk.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库 SQLiteOpenhelper 封装
 *
 */
public final class LogDb extends SQLiteOpenHelper {

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade, and so DbUpgradeHelper.migrate,
     * the next time an older file is opened.
     */
    private static final int DB_VERSION = 3;
    private List<TableSchema> tables;
    private SQLiteDatabase database;

    LogDb(Context context) {
        super(context, "statssdk_log.db", null, DB_VERSION);
    }

    /**
     * Creates nothing here. Each TableSchema creates its own table when it is registered through
     * initLogTable.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        SdkLog.debug("LogDb", "onCreate()");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SdkLog.debug("LogDb", "onUpgrade(), oldVersion is " + oldVersion + ", newVersion is " + newVersion);
        DbUpgradeHelper.migrate(db);
    }

    /**
     * Overriding this keeps SQLiteOpenHelper's default downgrade handling, which throws, from
     * running, so a newer file is opened as it is.
     */
    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SdkLog.debug("LogDb", "onDowngrade(), oldVersion is " + oldVersion + ", newVersion is " + newVersion);
    }

    /**
     * 初始化log相关的表
     *
     * @param table userlog/monitorlog/配置日志的表
     */
    final void initLogTable(TableSchema table) {
        SdkLog.debug("LogDb", "initLogTable()");
        if (table == null) {
            return;
        }
        // The first call opens the writable database, which runs onCreate or onUpgrade before any
        // table is created; later calls reuse the same handle.
        if (database == null) {
            database = getWritableDatabase();
        }
        table.createTable(database);
        if (tables == null) {
            tables = new ArrayList<>();
        }
        tables.add(table);
    }

    @Override
    public final synchronized void close() {
        super.close();
        if (tables != null) {
            tables.clear();
        }
    }
}
