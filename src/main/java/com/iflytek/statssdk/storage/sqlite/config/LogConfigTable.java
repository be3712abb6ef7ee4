/*
 * Stores ParamConf entries in a table named by the caller, one row per config holding its type,
 * its code and its ctrls flattened into a JSON object string. createTable must run first, because
 * it stores the database that every other method checks; until that database is open, the other
 * methods return without touching it. insertConfigs and loadConfigs mirror each other through
 * encodeContent and parseConfig, so a saved list comes back as ParamConf objects with the same
 * type, code and key/value pairs.
 */
package com.iflytek.statssdk.storage.sqlite.config;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.iflytek.statssdk.util.SdkLog;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos;
import com.iflytek.statssdk.storage.sqlite.TableSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置对应表
 *
 */
public final class LogConfigTable implements TableSchema {
    /**
     * 表名
     */
    private String tableName;

    /**
     * 此表对应的数据库
     */
    protected SQLiteDatabase database;

    public LogConfigTable(String table) {
        tableName = table;
    }

    private boolean isDatabaseOpen() {
        return database != null && database.isOpen();
    }

    @Override
    public final void createTable(SQLiteDatabase db) {
        // The reference is kept even when the database is closed, so each later call re-checks
        // isDatabaseOpen before touching it.
        database = db;
        if (!isDatabaseOpen()) {
            return;
        }

        try {
            StringBuilder sql = new StringBuilder();
            sql.append(" CREATE TABLE IF NOT EXISTS ").append(tableName)
                    .append(" ( ")
                    .append("id").append(" INTEGER DEFAULT '1' PRIMARY KEY AUTOINCREMENT ").append(" , ")
                    .append("type").append(" TEXT ").append(" , ")
                    .append("code").append(" TEXT ").append(" , ")
                    .append("content").append(" TEXT ")
                    .append(" ) ");
            database.execSQL(sql.toString());
        } catch (Exception ignored) {
        }
    }

    /**
     * 向表中，插入若干类别和code对应的配置
     *
     * @param criterias 配置
     * @return 无用
     */
    public final int insertConfigs(List<ActiveProtos.ParamConf> criterias) {
        int result = 0;
        SdkLog.debug("LogConfigTable", "insert(), configs is " + criterias);

        if (!isDatabaseOpen()) {
            return result;
        }

        ContentValues cv;
        try {
            // All configs go in one transaction. An exception anywhere skips
            // setTransactionSuccessful, so endTransaction rolls back every row of the batch, not
            // just the failing one.
            database.beginTransaction();
            for (ActiveProtos.ParamConf criteria : criterias) {
                cv = criteria == null ? null : new ContentValues();
                if (cv != null) {
                    cv.put("type", criteria.type);
                    cv.put("code", criteria.code);
                    // An empty ctrls array is stored as a NULL content, which parseConfig then
                    // skips.
                    cv.put("content", encodeContent(Arrays.asList(criteria.ctrls)));
                }
                // 查询条件，未使用
                String whereClause = "type=?&code=?";
                String[] whereArgs = {criteria.type, criteria.code};

                SdkLog.debug("LogConfigTable", "insert(), config is empty, must insert!");
                // Each config is inserted as a new row and never replaces an existing one, so
                // calling this twice without clearConfigs stores duplicates.
                database.insert(tableName, null, cv);
            }

            database.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            try {
                database.endTransaction();
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * 清空表
     */
    public final void clearConfigs() {
        if (!isDatabaseOpen()) {
            return;
        }

        try {
            database.delete(tableName, null, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * 从{类别}对应的表格中，加载配置
     *
     * @return configs
     */
    public final List<ActiveProtos.ParamConf> loadConfigs() {
        if (!isDatabaseOpen()) {
            return null;
        }

        List<ActiveProtos.ParamConf> criterias = null;
        Cursor cursor = null;
        try {
            // No selection or order is given, so all rows are read in whatever order SQLite
            // returns them.
            cursor = database.query(tableName, null, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int typeIndex = cursor.getColumnIndexOrThrow("type");
                int codeIndex = cursor.getColumnIndexOrThrow("code");
                int contentIndex = cursor.getColumnIndexOrThrow("content");

                // The list is created only after a first row is found, so an empty table yields
                // null rather than an empty list. If an exception is thrown part-way, the rows
                // read so far are still returned.
                criterias = new ArrayList<>();
                do {
                    criterias.add(
                            parseConfig(cursor.getString(typeIndex),
                                    cursor.getString(codeIndex),
                                    cursor.getString(contentIndex))
                    );
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            SdkLog.debug("LogConfigTable", "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return criterias;
    }

    /**
     * 从json串中，解析出配置
     *
     * @param json 配置串
     * @return 对应的{@link ActiveProtos.ParamConf}
     */
    private static ActiveProtos.ParamConf parseConfig(String type, String code, String json) {
        // Only type and code are always set; ctrls is filled only when the JSON parses.
        ActiveProtos.ParamConf criteria = new ActiveProtos.ParamConf();
        criteria.type = type;
        criteria.code = code;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jObj = new JSONObject(json);
                Iterator<String> itor = jObj.keys();
                // 获取结果
                List<CommonProtos.Entry> ctrls = new ArrayList<>();
                while (itor.hasNext()) {
                    String key = itor.next();
                    // getString coerces non-string values, so a stored number 5 comes back as "5".
                    String value = jObj.getString(key);

                    CommonProtos.Entry ctrl = new CommonProtos.Entry();
                    ctrl.key = key;
                    ctrl.value = value;
                    ctrls.add(ctrl);
                }
                // Example: content {"a":"1","b":"2"} becomes two Entry objects, a=1 and b=2. A
                // malformed string throws before this line, leaving ctrls as the new ParamConf set
                // it.
                criteria.ctrls = ctrls.toArray(new CommonProtos.Entry[ctrls.size()]);
            } catch (JSONException ignored) {
            }
        }
        return criteria;
    }

    /**
     * 把配置项编码成json字符串
     */
    private static String encodeContent(List<CommonProtos.Entry> ctrls) {
        // Returns null for a null or empty list, so only a JSON object string or NULL reaches the
        // content column.
        String json = null;
        if (ctrls != null && !ctrls.isEmpty()) {
            JSONObject obj = new JSONObject();
            for (CommonProtos.Entry ctrl : ctrls) {
                try {
                    // A repeated key keeps its last value. An entry whose put throws JSONException
                    // is left out rather than failing the whole encode.
                    obj.put(ctrl.key, ctrl.value);
                } catch (JSONException ignored) {
                }
            }
            json = obj.toString();
        }
        return json;
    }
}
