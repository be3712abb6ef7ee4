package com.iflytek.kuyin.bizringbase.colorring;

import static com.iflytek.kuyin.bizringbase.impl.RingRowFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.bizringbase.impl.RingRowFixture;
import com.iflytek.stubserver.kuyin.RingBaseServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * "Set colour ring" on a ring row opens the colour-ring page. The colour ring is a carrier
 * purchase: the server refuses a number that isn't subscribed, and the page says so and hands the
 * failure back; once the test's own call subscribes the number, the ring is set.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorRingSetActivityTest {

    private static ColorringSetresultLog resultLog(ColorRingSetActivity activity) {
        return (ColorringSetresultLog) shadowOf(activity).getResultIntent()
                .getSerializableExtra(ColorRingSetActivity.KEY_SYNC_RESULTLOG);
    }

    @Test
    public void colourRingIsRefusedUntilTheNumberIsSubscribed() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", "13800000001");
        try {
            RingItem row = f.row("r1", "Morning Bell", f.server.getBaseUrl() + "/files/r1.mp3");
            row.itemView.findViewById(R.id.ring_opt_setcr_tv).performClick();
            Intent started = shadowOf(f.activity).getNextStartedActivity();
            assertEquals(ColorRingSetActivity.class.getName(), started.getComponent().getClassName());
            final ColorRingSetActivity page = Robolectric.buildActivity(ColorRingSetActivity.class, started).setup().get();
            final TextView tip = page.findViewById(R.id.cr_tip_tv);
            final String refused = page.getString(R.string.biz_rb_cr_not_cr_user);

            page.findViewById(R.id.cr_set_btn).performClick();
            waitUntil(() -> refused.equals(tip.getText().toString()));
            assertEquals(refused, tip.getText().toString());
            assertEquals("1", resultLog(page).d_result);
            assertEquals("4002", resultLog(page).d_failreason);
            assertFalse(page.isFinishing());
            assertTrue(f.server.getStore().rows("crsets").isEmpty());

            RingBaseServices.subscribeColorRing(f.server, "13800000001");
            page.findViewById(R.id.cr_set_btn).performClick();
            waitUntil(page::isFinishing);
            assertEquals("0", resultLog(page).d_result);
            List<JSONObject> sets = f.server.getStore().rows("crsets");
            assertEquals(1, sets.size());
            assertEquals("13800000001", sets.get(0).getString("phone"));
            assertEquals("r1", sets.get(0).getString("ringid"));
        } finally {
            f.close();
        }
    }
}
