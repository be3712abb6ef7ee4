package com.iflytek.corebusiness.http;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.iflytek.ringdiyclient.splash.SplashActivity;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The splash's time checks (its own and SplashMgr's) reach the time server that the setting names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class})
public class TimeSyncTest {

    @Test
    public void splashChecksTheTimeAtTheServerOfTheSetting() throws Exception {
        KuyinServer server = StartExample.startKuyinServer();
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("core_time_sync_url", server.getBaseUrl() + "/");
        try {
            StartExample.launch(SplashActivity.class.getName());
            for (long end = System.currentTimeMillis() + 10000; server.getStore().timeChecks() < 2; ) {
                assertTrue("time checks: " + server.getStore().timeChecks(), System.currentTimeMillis() < end);
                StartExample.run(100);
            }
        } finally {
            server.stop();
            System.clearProperty("kuyin_api_base_url");
            System.clearProperty("core_time_sync_url");
        }
    }
}
