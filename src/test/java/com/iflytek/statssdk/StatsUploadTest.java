package com.iflytek.statssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.mvringhome.MVRingHomeFragment;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.start.StartExample;
import com.iflytek.statssdk.entity.pb.nano.UplogProtos;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsUploadTest {

    /**
     * The MV home's search box, tapped, gives its search event to StatsHelper; the SDK stores it and, with
     * the runtime config's "upload search stats at once" on, sends it to the stats server.
     * The SDK is one per process: it keeps the first Application and worker thread of the JVM, and
     * Robolectric empties that thread's queue (its 30-minute upload timer too) after each test. A plain
     * Logger.upload can then wait for that timer (the SDK uploads stats at most once a minute, wall
     * clock), so this test takes the SDK's upload-now entry, which StatsHelper uses for search events.
     */
    @Test
    public void screenEventThroughStatsHelperReachesTheServer() throws Exception {
        KuyinServer server = new KuyinServer(0).start();
        System.setProperty("stats_server_url", server.getBaseUrl() + "/stats");
        GlobalConfigCenter.getInstance().putConfig(GlobalConfigCenter.KEY_SEARCH_STATS_IMME, "1");
        Looper sdk = LoggerTest.sdkLooper();
        try {
            // The program's Application has started the SDK (StatsHelper.init); its worker handles that first.
            shadowOf(sdk).idle();
            assertTrue("SDK not initialised", StatsHelper.isLoggerInitCompletedWrapper());

            // The MV home's search box, tapped.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentActivity.class);
            intent.putExtra("fragment_class_name", MVRingHomeFragment.class.getName());
            Activity home = Robolectric.buildActivity(BaseFragmentActivity.class, intent).setup().get();
            long tapped = System.currentTimeMillis();
            home.findViewById(R.id.search_iv).performClick();
            shadowOf(sdk).idle();

            // The uploaded batch (a JSON array of logs) holds this tap's event.
            JSONObject event = null;
            for (long end = System.currentTimeMillis() + StartExample.HANG_MS; event == null && System.currentTimeMillis() < end; ) {
                for (Object req : server.getStore().statsUploads()) {
                    if (req instanceof UplogProtos.UplogRequest) {
                        JSONArray logs = new JSONArray(new String(((UplogProtos.UplogRequest) req).base.mimes[0].data, "UTF-8"));
                        for (int j = 0; j < logs.length(); j++) {
                            JSONObject log = logs.getJSONObject(j);
                            if ("SS01001".equals(log.optString("ename")) && log.getLong("time") >= tapped) {
                                event = log;
                            }
                        }
                    }
                }
                Thread.sleep(50);
            }
            assertTrue("no upload of the event reached the server", event != null);
            assertEquals(event.toString(), "0301", event.getJSONObject("data").getString("d_locpage"));
        } finally {
            // Let the SDK take the server's answer within this test, so no upload stays open for the next.
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("StatsSdkRequest-")) {
                    t.join(StartExample.HANG_MS);
                }
            }
            shadowOf(sdk).idle();
            GlobalConfigCenter.getInstance().putConfig(GlobalConfigCenter.KEY_SEARCH_STATS_IMME, "");
            System.clearProperty("stats_server_url");
            server.stop();
        }
    }
}
