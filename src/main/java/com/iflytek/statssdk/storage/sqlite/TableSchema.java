package com.iflytek.statssdk.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table of the stats database; it creates itself when registered.
 */
public interface TableSchema {
    void createTable(SQLiteDatabase db);
}
