/*
 * Base for one SQLite log table. Subclasses supply the CREATE statement and the mapping between a
 * LogEntity and a row; this class handles inserting, querying, updating and deleting. Once the row
 * count of an importance level passes getMaxCount, its oldest rows are deleted. Query, update and
 * delete calls take varargs whose first item is the where clause and whose remaining items are its
 * ? arguments. createTable must run first, because it stores the database that every operation
 * checks.
 */
package com.iflytek.statssdk.storage.sqlite.logs;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iflytek.statssdk.util.ArrayUtils;
import com.iflytek.statssdk.util.SdkLog;
import com.iflytek.statssdk.util.io.CursorUtils;
import com.iflytek.statssdk.config.LogConfig;
import com.iflytek.statssdk.entity.LogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基类
 *
 */
abstract class LogTable implements LogStore<LogEntity> {
    /**
     * 表名
     */
    private String tableName;
    /**
     * 此表对应的数据库
     */
    protected SQLiteDatabase database;
    /**
     * 日志tag
     */
    private String logTag = "LogTable_";
    /**
     * 重要度对应的日志数缓存
     **/
    private Map<Integer, Integer> importanceCounts = new HashMap<>();

    public LogTable(String table) {
        this.tableName = table;

        logTag = logTag + table;
    }

    /**
     * 数据库是否打开
     *
     * @return true 是
     */
    protected final boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }

    @Override
    public String getTableName() {
        return tableName;
    }

    @Override
    public void insertLogs(List<LogEntity> logs) {
        SdkLog.verbose(logTag, "insert log : " + logs);
        if (isDatabaseOpen()) {
            // The whole batch is counted and trimmed under one importance: that of the first
            // entity whose importance is not -1. With an empty list it stays -1.
            int importance = -1, rows;
            // If any conversion or insert throws, setTransactionSuccessful is skipped and
            // endTransaction rolls back the whole batch.
            try {
                // 开始事务
                database.beginTransaction();
                // 表名
                String name = getTableName();
                ContentValues cv;
                for (LogEntity entity : logs) {
                    // 获取重要度
                    if (-1 == importance) {
                        importance = entity.getImportance();
                    }
                    //转换
                    cv = toContentValues(entity);
                    //插入对应的表
                    database.insert(name, null, cv);
                }
                // 事务标记成功
                database.setTransactionSuccessful();
            } catch (Exception e) {
                SdkLog.error(logTag, "insert logs error:" + e);
            } finally {
                try {
                    // 结束事务
                    database.endTransaction();
                } catch (Exception ee) {
                    SdkLog.error(logTag, "insert logs error:" + ee);
                }
            }

            // 查看数量是否超标，根据 importance
            rows = logs.size();
            // With a cached count, the batch size is added to it. Without one, the table is
            // counted, and that count already includes the rows just inserted. Example: a cached
            // 95 plus a batch of 10 gives 105.
            if (importanceCounts.containsKey(importance)) {
                rows += importanceCounts.get(importance);
            } else {
                rows = getCountByImportance(importance);
            }
            final int max = getMaxCount();
            // Example with max 100 and 105 rows: the subquery skips the 100 newest times and
            // yields the 101st newest. Every row of this importance at or before that time is
            // deleted, leaving the newest 100, but rows that share that exact time go too. With
            // fewer than max+1 rows, the subquery is NULL and nothing is deleted.
            if (rows > max) {
                // 超出上限，执行删除
                SdkLog.debug(logTag, "deleteBeyondMax(), max is " + max + ", logCount is " + rows);
                StringBuilder sql = new StringBuilder("delete from ");
                sql.append(getTableName())
                        .append(" where impt = ")
                        .append(importance)
                        .append(" and ")
                        .append("time")
                        .append(" <=(")
                        .append("select ")
                        .append("time")
                        .append(" from ")
                        .append(getTableName())
                        .append(" where impt = ")
                        .append(importance)
                        .append(" order by ")
                        .append("time")
                        .append(" DESC limit ")
                        .append(max)
                        .append(", ")
                        .append(max)
                        .append(") ");
                SdkLog.verbose(logTag, "deleteBeyondMax, sql:" + sql);

                try {
                    database.execSQL(sql.toString());
                    // Only a successful delete resets the count to max. On failure the larger
                    // count is kept, so the next insert tries again.
                    rows = max;
                } catch (Exception e) {
                    SdkLog.error(logTag, "delete beyond max logs error:" + e);
                }
            }

            // 更新
            importanceCounts.put(importance, rows);
        }
    }

    @Override
    public void deleteLogs(String... params) {
        // Example: deleteLogs("id<=?", "42") deletes rows with id up to 42. With no arguments the
        // where clause is null and every row is deleted.
        deleteRows(tableName, buildWhereClause(params), buildWhereArgs(params));
    }

    @Override
    public void updateLog(LogEntity log, String... params) {
        // Every column except id is rewritten from the entity on all rows the clause matches; with
        // no arguments, every row matches.
        if (isDatabaseOpen()) {
            try {
                ContentValues cv = toContentValues(log);
                database.update(
                        tableName,
                        cv,
                        buildWhereClause(params),
                        buildWhereArgs(params)
                );
            } catch (Exception e) {
                SdkLog.error(logTag, "update logs error:" + e);
            }
        }
    }

    @Override
    public List<LogEntity> queryLogs(int limit, String... params) {
        // A limit of -1 means no limit. Rows come back oldest first by time.
        String limitStr = limit != -1 ? String.valueOf(limit) : null;

        // 查询
        return queryEntities(
                getTableName(),
                buildWhereClause(params),
                buildWhereArgs(params),
                "time" + " ASC",
                limitStr
        );
    }

    /**
     * 根据条件删除表中的对应行
     *
     * @param table       表名
     * @param where       where 条件——不包括 where 关键字
     * @param whereValues 条件参数——依次对应条件中的 '?'
     * @return 受影响的行数
     */
    private int deleteRows(String table, String where, String[] whereValues) {
        if (isDatabaseOpen()) {
            try {
                SdkLog.verbose(logTag, "delete from " + table + " where clause:" + where + ", where args:" + whereValues);
                // The finally block clears the count cache whether the delete succeeded or threw,
                // so the next insert recounts from the table.
                return database.delete(table, where, whereValues);
            } catch (Exception e) {
                SdkLog.error(logTag, "delete logs error:" + e);
            } finally {
                // 清理缓存
                clearCache();
            }
        }
        // -1 means the database was closed or the delete threw.
        return -1;
    }

    /**
     * 构造条件字符串
     *
     * @param params 条件字符串+条件值
     * @return 条件字符串
     */
    private static String buildWhereClause(String[] params) {
        return !ArrayUtils.isEmpty(params) && params.length > 0
                ? params[0] : null;
    }

    /**
     * 构造条件值
     *
     * @param params 条件字符串+条件值
     * @return 条件值
     */
    private static String[] buildWhereArgs(String[] params) {
        String[] whereArgs = null;
        if (!ArrayUtils.isEmpty(params) && params.length > 1) {
            // Everything after the clause becomes the ? arguments, in order: ["impt=? and time<?",
            // "2", "100"] gives ["2", "100"], and a lone clause gives null.
            whereArgs = new String[params.length - 1];
            System.arraycopy(params, 1, whereArgs, 0, params.length - 1);
        }
        return whereArgs;
    }

    /**
     * 根据条件，查询表中的行数
     *
     * @param table       表名
     * @param where       where 条件——不包括 where 关键字
     * @param whereValues 条件参数——依次对应条件中的 '?'
     * @return 符合条件的行数
     */
    private int countRows(String table, String where, String[] whereValues) {
        if (isDatabaseOpen()) {
            int rows = 0;
            Cursor cursor = null;
            try {
                // where is appended as text, so it must be non-null; its only caller passes
                // "impt=?".
                StringBuilder sqlBuilder = new StringBuilder()
                        .append("select count(*) from ")
                        .append(table)
                        .append(" where ")
                        .append(where);

                cursor = database.rawQuery(sqlBuilder.toString(), whereValues);
                if (cursor == null) {
                    return -1;
                }
                cursor.moveToFirst();
                final int colCount = cursor.getColumnCount();
                // rows stays 0 when the cursor has no row. -1 is returned only for a closed
                // database, a null cursor or an exception.
                if (cursor.getCount() > 0 && colCount > 0) {
                    rows = cursor.getInt(0);
                }
                return rows;
            } catch (Exception e) {
                SdkLog.error(logTag, "getMemTotalCount error:" + e);
            } finally {
                CursorUtils.close(cursor);
            }
        }
        return -1;
    }

    /**
     * 根据重要度，获得表日志数
     *
     * @param importance 日志的重要度
     * @return 表日志数目
     */
    public int getCountByImportance(int importance) {
        int rows;
        // A cached count is used as it is; a miss counts the table and caches whatever countRows
        // returned.
        if (importanceCounts.containsKey(importance)) {
            rows = importanceCounts.get(importance);
        } else {
            String whereClause = "impt" + "=?";
            String[] whereArgs = {String.valueOf(importance)};
            rows = countRows(getTableName(), whereClause, whereArgs);

            // update
            importanceCounts.put(importance, rows);
        }
        return rows;
    }

    /**
     * 最大保存多少条
     */
    protected int getMaxCount() {
        return LogConfig.getMaxLogCount();
    }

    /**
     * 创建建表的sql
     */
    protected abstract String createTableSql();

    /**
     * 根据查询条件，将符合条件的数据取出来返回
     *
     * @param table   表名
     * @param where   where 条件
     * @param orderBy order by 条件，不包括 order by 字段
     * @param limit   limit 条件，不包括 limit 字段
     * @return 符合条件的日志
     */
    protected abstract ArrayList<LogEntity> queryEntities(String table, String where, String[] whereArgs, String orderBy, String limit);

    /**
     * 将{@link LogEntity}转为{@link ContentValues}
     *
     * @param entity 日志实体，不能为空
     * @return 对应的{@link ContentValues},不为空
     */
    protected abstract ContentValues toContentValues(LogEntity entity);

    @Override
    public void createTable(SQLiteDatabase db) {
        // The database is stored before the open check, so a closed handle is kept and every
        // operation then skips its work.
        database = db;
        if (!isDatabaseOpen()) {
            return;
        }
        try {
            database.execSQL(createTableSql());
        } catch (Exception e) {
            SdkLog.error(logTag, "createTable error:" + e);
        }
    }

    /**
     * Runs after every delete attempt, because deleted rows of any importance make all cached
     * counts stale.
     */
    private void clearCache() {
        importanceCounts.clear();
    }
}
