/*
 * Drives one ring row's "more" button through the fixture and follows the menu it opens, first to
 * the set-local-ring dialog and then, with the menu reopened, to the colour-ring page. It checks
 * that the colour-ring page receives the same ring. The fixture's server, logged-in user and
 * activity serve both steps. Closing the fixture in finally stops the server and clears the user
 * and API base URL, even when an assertion fails.
 */
package com.iflytek.kuyin.bizringbase.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.colorring.ColorRingSetActivity;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.bizringbase.impl.RingRowFixture;
import com.iflytek.kuyin.bizringbase.setlocalring.SetLocalRingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * "More" on a ring row opens the ring's menu, from where the set-local-ring dialog and the
 * colour-ring page open for that ring.
 */
@RunWith(RobolectricTestRunner.class)
public class RingMoreDialogTest {

    @Test
    public void moreMenuLeadsToSetLocalRingAndColourRing() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            RingItem row = f.row("r1", "Morning Bell", f.server.getBaseUrl() + "/files/r1.mp3");
            row.itemView.findViewById(R.id.ring_opt_more_flyt).performClick();
            // ShadowDialog.getLatestDialog gives the most recently shown dialog, so each lookup
            // has to come after the click that shows it.
            Dialog more = ShadowDialog.getLatestDialog();
            assertTrue(more instanceof RingMoreDialog && more.isShowing());

            more.findViewById(R.id.ring_more_set_local_tv).performClick();
            Dialog setLocal = ShadowDialog.getLatestDialog();
            assertTrue(!more.isShowing() && setLocal instanceof SetLocalRingDialog && setLocal.isShowing());
            setLocal.dismiss();

            // Choosing set-local closed the menu, so it is opened again for the colour-ring step.
            row.itemView.findViewById(R.id.ring_opt_more_flyt).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ring_more_set_cr_tv).performClick();
            // getNextStartedActivity takes the recorded intent off the queue. The ring travels in
            // it as a Serializable extra under "ringresitem", and its id must be the row's r1.
            Intent started = shadowOf(f.activity).getNextStartedActivity();
            assertEquals(ColorRingSetActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("r1", ((RingResItem) started.getSerializableExtra("ringresitem")).id);
        } finally {
            f.close();
        }
    }
}
