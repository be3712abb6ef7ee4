/*
 * Concrete LogTable for caller log rows. Each LogEntity is stored with its event type, name,
 * control code, timeliness, importance and time. Its payload becomes a blob: it is first passed
 * through LogDataCodec.transform with the log time, then compressed by BlobCodec. Reading undoes
 * these steps in reverse order, so a blob is decoded with the time stored in its own row.
 */
package com.iflytek.statssdk.storage.sqlite.logs;

import android.content.ContentValues;
import android.database.Cursor;

import com.iflytek.statssdk.util.SdkLog;
import com.iflytek.statssdk.util.LogDataCodec;
import com.iflytek.statssdk.util.compress.BlobCodec;
import com.iflytek.statssdk.util.io.CursorUtils;
import com.iflytek.statssdk.entity.LogEntity;

import java.util.ArrayList;

/**
 * 调用方的日志表
 *
 */
public final class CommonLogTable extends LogTable {

    /**
     * The constructor appends the table name, so errors from different tables can be told apart in
     * the log.
     */
    private String logTag = "CommonLogTable_";

    public CommonLogTable(String table) {
        super(table);

        logTag = logTag + table;
    }

    @Override
    protected final String createTableSql() {
        // The column layout matches the lm table that DbUpgradeHelper creates.
        return " CREATE TABLE IF NOT EXISTS "
                + super.getTableName()
                + " ( "
                + "id" + " INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT "
                + " , "
                + "etype" + " TEXT "
                + " , "
                + "ectrl" + " TEXT "
                + " , "
                + "timely" + " INTEGER "
                + " , "
                + "impt" + " INTEGER "
                + " , "
                + "ename" + " TEXT "
                + " , "
                + "logdata" + " BLOB "
                + " , "
                + "time" + " INTEGER "
                + " ) ";
    }

    @Override
    protected final ArrayList<LogEntity> queryEntities(String table, String where, String[] whereArgs, String orderBy, String limit) {

        // Stays null when the database is closed, when no row matches, or when an error is thrown
        // before the first row. An error part-way returns the entities built so far.
        ArrayList<LogEntity> entityArrayList = null;
        if (!isDatabaseOpen()) {
            return entityArrayList;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(table, null, where, whereArgs, null, null, orderBy, limit);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // Column indexes are looked up once per query; a table missing any of these
                    // columns throws here and the method returns null.
                    int col_id = cursor.getColumnIndexOrThrow("id");
                    int col_event_type = cursor
                            .getColumnIndexOrThrow("etype");
                    int col_ectrl = cursor
                            .getColumnIndexOrThrow("ectrl");
                    int col_timely = cursor
                            .getColumnIndexOrThrow("timely");
                    int col_impt = cursor
                            .getColumnIndexOrThrow("impt");
                    int col_event_name = cursor
                            .getColumnIndexOrThrow("ename");
                    int col_log_data = cursor
                            .getColumnIndexOrThrow("logdata");
                    int col_time = cursor
                            .getColumnIndexOrThrow("time");

                    entityArrayList = new ArrayList<>();
                    do {
                        byte[] data = cursor.getBlob(col_log_data);
                        long ltime = cursor.getLong(col_time);
                        //解码反序列化
                        data = BlobCodec.decompress(data);
                        // The steps run in the reverse order of toContentValues: decompress first,
                        // then transform with the same time value the row was written with.
                        data = LogDataCodec.transform(data, ltime);
                        LogEntity log = new LogEntity(
                                cursor.getString(col_event_type),
                                cursor.getString(col_event_name),
                                -1,
                                data
                        );
                        // The row id is copied onto the entity. toContentValues never writes it,
                        // so an update cannot change it.
                        log.id = cursor.getInt(col_id);
                        log.time = ltime;
                        log.setControlCode(cursor.getString(col_ectrl));
                        log.setTimely(cursor.getInt(col_timely));
                        log.setImportance(cursor.getInt(col_impt));

                        entityArrayList.add(log);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            SdkLog.error(logTag, "db operation error:" + e);
        } finally {
            CursorUtils.close(cursor);
        }

        return entityArrayList;
    }

    @Override
    protected final ContentValues toContentValues(LogEntity el) {
        //序列化
        byte[] data = BlobCodec.compress(LogDataCodec.transform(el.logData, el.time));

        // id is left out, so an insert lets AUTOINCREMENT assign it and an update keeps the
        // existing one.
        ContentValues cv = new ContentValues();
        cv.put("etype", el.eventType);
        cv.put("ectrl", el.getControlCode());
        cv.put("impt", el.getImportance());
        cv.put("timely", el.getTimely());
        cv.put("ename", el.eventName);
        cv.put("logdata", data);
        cv.put("time", el.time);
        return cv;
    }
}
