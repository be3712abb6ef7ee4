/*
 * One Robolectric test follows the colour-ring flow from the app's launch against a local Kuyin
 * server. It opens a ring row, taps its colour-ring option, logs in from the colour-ring page, and
 * checks first the refusal and then the successful set. After each attempt it reads the result log
 * the page puts in its result intent and the crsets rows on the server. The server, the base URL
 * property and the user are reset in finally, because they outlast the test.
 */
package com.iflytek.kuyin.bizringbase.colorring;

import static com.iflytek.start.StartExample.next;
import static com.iflytek.start.StartExample.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.ringdiyclient.splash.SplashActivity;
import com.iflytek.start.StartExample;
import com.iflytek.stubserver.kuyin.KuyinServer;
import com.iflytek.stubserver.kuyin.RingBaseServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * From the program's start, 设彩铃 on a ring row (a ring the server offers for the colour ring)
 * opens the colour-ring page, which asks a new user to log in first. The colour ring is a carrier
 * purchase: the server refuses a number that isn't subscribed, and the page says so and hands the
 * failure back; once the test's own call subscribes the number, the ring is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartExample.ShadowSandboxAuthority.class, StartExample.ShadowParentActivity.class})
public class ColorRingSetActivityTest {

    // Reads the ColorringSetresultLog that the page put into its result intent under
    // KEY_SYNC_RESULTLOG. It is read again after each attempt, because it reflects the latest one.
    private static ColorringSetresultLog resultLog(ColorRingSetActivity activity) {
        return (ColorringSetresultLog) shadowOf(activity).getResultIntent()
                .getSerializableExtra(ColorRingSetActivity.KEY_SYNC_RESULTLOG);
    }

    @Test
    public void colourRingFromARingRowIsRefusedUntilTheNumberIsSubscribed() throws Exception {
        KuyinServer server = StartExample.startKuyinServer();
        try {
            Activity home = StartExample.follow(StartExample.launch(SplashActivity.class.getName()), 8);
            StartExample.row(home, "Rain on Glass").findViewById(R.id.ring_info).performClick();
            StartExample.run(1000);
            // Looks the row up again after StartExample.run instead of reusing an older view, and
            // checks that its colour-ring option is now shown with the label 设彩铃.
            View setCr = StartExample.row(home, "Rain on Glass").findViewById(R.id.ring_opt_setcr_tv);
            assertTrue(setCr.isShown());
            assertEquals("设彩铃", ((TextView) setCr).getText().toString());
            setCr.performClick();
            final ColorRingSetActivity page = (ColorRingSetActivity) next(home);
            final TextView tip = page.findViewById(R.id.cr_tip_tv);
            final String refused = page.getString(R.string.biz_rb_cr_not_cr_user);

            page.findViewById(R.id.cr_set_btn).performClick();
            // The login intent is peeked before next() consumes it, because receiveResult needs
            // that same intent to route the login's result back to the page.
            Intent loginIntent = shadowOf(page).peekNextStartedActivity();
            Activity login = next(page);
            ((EditText) login.findViewById(R.id.login_phone_et)).setText("13800000001");
            login.findViewById(R.id.login_btn).performClick();
            waitUntil(login::isFinishing);
            // Robolectric does not pass results between activities by itself, so the login's
            // result code and intent are handed to the page by hand.
            shadowOf(page).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
            waitUntil(() -> refused.equals(tip.getText().toString()));
            // A d_result of "1" with fail reason "4002" records the refusal. The page stays open,
            // and the server stores no set.
            assertEquals("1", resultLog(page).d_result);
            assertEquals("4002", resultLog(page).d_failreason);
            assertFalse(page.isFinishing());
            assertTrue(server.getStore().rows("crsets").isEmpty());

            // Subscribes the number on the server. The second tap should then succeed, finish the
            // page and store a single set of r2 for that number.
            RingBaseServices.subscribeColorRing(server, "13800000001");
            page.findViewById(R.id.cr_set_btn).performClick();
            waitUntil(page::isFinishing);
            assertEquals("0", resultLog(page).d_result);
            List<JSONObject> sets = server.getStore().rows("crsets");
            assertEquals(1, sets.size());
            assertEquals("13800000001", sets.get(0).getString("phone"));
            assertEquals("r2", sets.get(0).getString("ringid"));
        } finally {
            server.stop();
            System.clearProperty("kuyin_api_base_url");
            UserMgr.getInstance().setUser(null);
        }
    }
}
