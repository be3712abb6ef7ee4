/*
 * Upgrades the log database when LogDb finds an older version. It adds the ectrl, timely and impt
 * columns to the lt and st tables. It then moves every lt row whose etype is 'monitorlog' into a
 * separate lm table, which has the same column layout that CommonLogTable creates. Failures are
 * caught and logged rather than thrown, and a failed statement skips only what follows it inside
 * the same try block.
 */
package com.iflytek.statssdk.storage.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.iflytek.statssdk.util.SdkLog;

/**
 * 数据库升级辅助
 *
 */
final class DbUpgradeHelper {

    static void migrate(SQLiteDatabase database) {
        // 添加 ctrl、timely、impt 字段
        upgradeTable(database, "lt");
        // Both tables are altered before lm is filled. If upgradeTable dropped lt, the copy below
        // fails and the rest of the block is skipped.
        upgradeTable(database, "st");

        // 单独表
        StringBuilder sql = new StringBuilder(" CREATE TABLE IF NOT EXISTS ")
                .append("lm").append(" ( ")
                .append("id").append(" INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT ").append(" , ")
                .append("etype").append(" TEXT ").append(" , ")
                .append("ectrl").append(" TEXT ").append(" , ")
                .append("timely").append(" INTEGER ").append(" , ")
                .append("impt").append(" INTEGER ").append(" , ")
                .append("ename").append(" TEXT ").append(" , ")
                .append("logdata").append(" BLOB ").append(" , ")
                .append("time").append(" INTEGER ")
                .append(" ) ");
        try {
            // 创建表
            database.execSQL(sql.toString());

            // 合并监控日志到新表
            sql = new StringBuilder();
            // The copy must run before the delete below, or the monitor rows would be lost. ectrl,
            // timely and impt are not copied and start as NULL, and id is assigned fresh by
            // AUTOINCREMENT.
            sql.append("insert into ").append("lm")
                    .append(" (etype,ename,logdata,time) select ")
                    .append("etype,ename,logdata,time")
                    .append(" from ").append("lt")
                    .append(" where etype='monitorlog'");
            // The update that follows sets timely=1 and impt=2 on every row in lm, not only on the
            // rows just copied.
            database.execSQL(sql.toString());

            // 更新
            database.execSQL("update "
                    + "lm"
                    + " set timely=1,impt=2");

            // 原新表删除监控日志
            database.execSQL("delete from "
                    + "lt"
                    + " where etype='monitorlog'");
        } catch (Exception e) {
            SdkLog.error("DbUpgradeHelper", "migrateMonitorLog fail:" + e);
        }
    }

    /**
     * The three columns are added one ALTER at a time. If any ALTER fails, for example because the
     * column already exists, the whole table is dropped, together with any columns added before
     * the failure. Rows that survive get timely and impt of 2 and a NULL ectrl.
     */
    private static void upgradeTable(SQLiteDatabase database, final String table) {
        String sql = "ALTER TABLE " + table + " ADD COLUMN ";
        try {
            // 新增字段
            database.execSQL(sql + "ectrl TEXT ");
            database.execSQL(sql + "timely INTEGER  default 2");
            database.execSQL(sql + "impt INTEGER  default 2");
        } catch (Exception e) {
            SdkLog.error("DbUpgradeHelper", "upgradeTable fail:" + e);

            // 异常删除
            try {
                sql = "DROP TABLE IF EXISTS " + table;
                database.execSQL(sql);
            } catch (Exception ex) {
                SdkLog.error("DbUpgradeHelper", "upgradeTable fail:" + e);
            }
        }
    }
}
