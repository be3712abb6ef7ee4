package com.iflytek.statssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;

import com.iflytek.statssdk.config.LogConfig;
import com.iflytek.statssdk.entity.pb.nano.ActiveProtos;
import com.iflytek.statssdk.entity.pb.nano.CommonProtos;
import com.iflytek.statssdk.storage.sqlite.LogDbController;
import com.iflytek.statssdk.util.LogDataCodec;
import com.iflytek.statssdk.util.compress.BlobCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    /** An event given to the SDK's entry the way StatsHelper gives it is stored in lt after the worker's flush. */
    @Test
    public void loggedEventLandsInTheLogTable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Logger.init(app, () -> false);
        // The SDK keeps the logs that earlier tests of this JVM stored; when the event makes them more than the
        // count trigger (50), its own collect starts an upload that takes them, the event too, out of the table.
        int triggerCount = LogConfig.getTriggerCount();
        setTriggerCount(Integer.MAX_VALUE);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("d_locpage", "home");
            Logger.onEvent("oplog", "ring_play", params);

            // The SDK's worker collects the event, and its flush timer writes it to the table.
            shadowOf(sdkLooper()).idle();
            shadowOf(sdkLooper()).idleFor(Duration.ofMillis(LogConfig.getFlushInterval()));
            String data = storedData();
            assertTrue("no row for the event", data != null);
            assertTrue(data, data.contains("\"d_locpage\":\"home\""));
            assertEquals(true, Logger.isLoggerInitCompleted());
        } finally {
            setTriggerCount(triggerCount);
        }
    }

    /** Sets the SDK's count trigger (LogConfig.getTriggerCount) as the stats server's "sdk" config does. */
    private static void setTriggerCount(int count) {
        CommonProtos.Entry trigger = new CommonProtos.Entry();
        trigger.key = "trigger";
        trigger.value = String.valueOf(count);
        ActiveProtos.ParamConf sdk = new ActiveProtos.ParamConf();
        sdk.type = "sdk";
        sdk.ctrls = new CommonProtos.Entry[]{trigger};
        LogConfig.updateParamConfs(Collections.singletonList(sdk), false);
    }

    /** The SDK's worker looper (LogHandler's "StatsSdkHandlerThread"). */
    static Looper sdkLooper() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("StatsSdkHandlerThread".equals(looper.getThread().getName())) {
                return looper;
            }
        }
        throw new AssertionError("the stats SDK's worker thread is not running");
    }

    /** The SDK keeps the first application it was given (one per process; here, the suite's first test's). */
    private static String storedData() throws Exception {
        Field helper = LogDbController.class.getDeclaredField("logDb");
        helper.setAccessible(true);
        Object logDb = helper.get(LogDbController.getInstance());
        if (logDb == null) {
            return null;
        }
        String path = ((SQLiteOpenHelper) logDb).getReadableDatabase().getPath();
        assertTrue(path, path.endsWith("statssdk_log.db"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select logdata, time from lt where etype=? and ename=?", new String[]{"oplog", "ring_play"})) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new String(LogDataCodec.transform(BlobCodec.decompress(c.getBlob(0)), c.getLong(1)), Charset.forName("UTF-8"));
        } catch (RuntimeException noTableYet) {
            return null;
        } finally {
            db.close();
        }
    }
}
