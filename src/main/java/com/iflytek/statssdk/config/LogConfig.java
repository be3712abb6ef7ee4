/*
 * Holds the SDK's tunable values in three static maps that start empty, so every getter falls back
 * to its built-in default until configs arrive. init runs once: it registers the "lc" table with
 * the database controller and replays the stored configs into the maps without writing them back.
 * updateParamConfs with save set replaces both the maps and the stored rows; without it the
 * configs are layered on top. All map access runs inside static synchronized methods, so no getter
 * reads a map while an update is running.
 */
package com.iflytek.statssdk.config;

import android.text.TextUtils;
import android.util.Pair;

import com.iflytek.statssdk.entity.options.LogOptions;
import com.iflytek.statssdk.entity.options.LogStructure;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos;
import com.iflytek.statssdk.storage.sqlite.LogDbController;
import com.iflytek.statssdk.storage.sqlite.config.LogConfigTable;
import com.iflytek.statssdk.util.SdkLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's settings: built-in defaults, overridden by the parameter configs the stats server
 * sends with an active-log reply (kept in the config table "lc").
 * Config type "sdk" (code "sdk") sets the values below by key; type "ctrl" sets a control
 * code's "switch" (0/1), "timely" and "impt"; type "struct" sets an event type's "storage".
 */
public final class LogConfig {
    private static final String TAG = "LogConfig";
    private static final long MINUTE = 60 * 1000L;

    private static LogConfigTable table;
    /**
     * Keys of every "sdk" config are merged into this one map, and a later value for the same key
     * wins.
     */
    private static final Map<String, String> sdk = new HashMap<>();
    /**
     * Keyed by control code; a new "ctrl" config for a code replaces that code's whole map, not
     * single keys.
     */
    private static final Map<String, Map<String, String>> ctrls = new HashMap<>();
    private static final Map<String, Map<String, String>> structs = new HashMap<>();

    public static synchronized void init() {
        // Later calls return at once, so stored configs are loaded at most once per process.
        if (table == null) {
            table = new LogConfigTable("lc");
            LogDbController.getInstance().addTable(table);
            List<ActiveProtos.ParamConf> saved = table.loadConfigs();
            if (saved != null) {
                // false means the rows just read are applied but not written again.
                updateParamConfs(saved, false);
            }
        }
    }

    /**
     * @param save true to replace the stored configs with these
     */
    public static synchronized void updateParamConfs(List<ActiveProtos.ParamConf> confs, boolean save) {
        if (save) {
            sdk.clear();
            ctrls.clear();
            structs.clear();
            // Before init the table is null: the maps still change, but nothing is stored for the
            // next start.
            if (table != null) {
                table.clearConfigs();
                table.insertConfigs(confs);
            }
        }
        for (ActiveProtos.ParamConf conf : confs) {
            if (conf == null) {
                continue;
            }
            Map<String, String> values = new HashMap<>();
            if (conf.ctrls != null) {
                for (CommonProtos.Entry e : conf.ctrls) {
                    // Duplicate keys within one config keep the last value.
                    values.put(e.key, e.value);
                }
            }
            // Configs of any other type are dropped without error.
            if ("sdk".equals(conf.type)) {
                sdk.putAll(values);
            } else if ("ctrl".equals(conf.type)) {
                ctrls.put(conf.code, values);
            } else if ("struct".equals(conf.type)) {
                structs.put(conf.code, values);
            }
        }
        SdkLog.debug(TAG, "config: sdk " + sdk + ", ctrl " + ctrls + ", struct " + structs);
    }

    /**
     * Returns def for a null map, a missing or empty value, or text that is not a whole number. "
     * 45 " gives 45; "4.5" gives def.
     */
    private static long num(Map<String, String> map, String key, long def) {
        String v = map == null ? null : map.get(key);
        if (TextUtils.isEmpty(v)) {
            return def;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Synchronized because the plain getters below reach the map only through here, while
     * updateParamConfs may clear it.
     */
    private static synchronized long sdk(String key, long def) {
        return num(sdk, key, def);
    }

    /**
     * Monitor logs go out in real time and are buffered; every other control code is batched
     * and buffered unless configured.
     */
    public static synchronized LogOptions getLogOptions(String controlCode) {
        Map<String, String> c = ctrls.get(controlCode);
        boolean monitor = "monitorlog".equals(controlCode);
        // Example: ctrl "x" holding only switch=0 gives switch off, timely 2 and impt 2. Any
        // non-zero switch counts as on, and long values are cut to int.
        return new LogOptions(num(c, "switch", 1) != 0, (int) num(c, "timely", monitor ? 1 : 2),
                (int) num(c, "impt", 2));
    }

    public static synchronized LogStructure getLogStructure(String eventType, boolean keepLog) {
        // Default storage is 2 for "statlog", 1 for "monitorlog", and 3 for any other or null
        // type.
        int def = "statlog".equals(eventType) ? 2 : "monitorlog".equals(eventType) ? 1 : 3;
        return new LogStructure((int) num(structs.get(eventType), "storage", def), keepLog);
    }

    /**
     * Hours [start, end) of the rush window, or null when none is set ("rush" = "19-22").
     */
    public static synchronized int[] getRushHours() {
        String v = sdk.get("rush");
        // A value without '-' counts as unset.
        if (TextUtils.isEmpty(v) || v.indexOf('-') < 0) {
            return null;
        }
        try {
            String[] p = v.split("-");
            // "19-22" gives {19, 22}. "19-" splits into one part and "-5" has an empty first part;
            // the exception either raises returns null. The numbers are taken as given, so "22-19"
            // gives {22, 19}.
            return new int[]{Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * All intervals are milliseconds; the default here is 30 × 60,000 = 1,800,000 ms.
     */
    public static long getTimerInterval() {
        return sdk("timer", 30 * MINUTE);
    }

    public static long getFlushInterval() {
        return sdk("flush", 10 * 1000L);
    }

    public static int getMaxControlCount() {
        return (int) sdk("maxctrl", 3);
    }

    public static long getControlInterval() {
        return sdk("ctrlinterval", 60 * MINUTE);
    }

    public static long getUploadDelay() {
        return sdk("delay", 5 * 1000L);
    }

    public static int getTriggerCount() {
        return (int) sdk("trigger", 50);
    }

    public static int getUploadBatchSize() {
        return (int) sdk("batch", 100);
    }

    public static long getNetTriggerMinInterval() {
        return sdk("netmin", 10 * MINUTE);
    }

    public static long getStatLogUploadInterval() {
        // Default of one day: 24 × 60 × 60,000 = 86,400,000 ms.
        return sdk("statinterval", 24 * 60 * MINUTE);
    }

    public static long getUploadInterval() {
        return sdk("upinterval", MINUTE);
    }

    public static long getRealtimeUploadInterval() {
        return sdk("rtinterval", 10 * 1000L);
    }

    public static long getActiveMinInterval() {
        return sdk("activemin", 10 * MINUTE);
    }

    public static long getActiveUploadInterval() {
        return sdk("activeinterval", 6 * 60 * MINUTE);
    }

    public static long getAnonLoginInterval() {
        return sdk("anoninterval", 60 * MINUTE);
    }

    /**
     * first: retry delay in ms, second: retry count.
     */
    public static Pair<Long, Integer> getActiveRetryPolicy() {
        // Defaults to a 60,000 ms delay and 3 retries; each value can be configured on its own.
        return new Pair<>(sdk("activeretrydelay", MINUTE), (int) sdk("activeretry", 3));
    }

    public static Pair<Long, Integer> getAnonLoginRetryConfig() {
        return new Pair<>(sdk("anonretrydelay", 10 * 1000L), (int) sdk("anonretry", 3));
    }

    public static int getTrafficLimitMb() {
        return (int) sdk("traffic", 5);
    }

    public static float getTrafficThresholdRatio() {
        // The setting is a whole percent, so the default 80 gives 0.8f and a setting of 95 gives
        // 0.95f.
        return sdk("trafficratio", 80) / 100f;
    }

    public static int getMaxLogCount() {
        return (int) sdk("maxlog", 5000);
    }
}
