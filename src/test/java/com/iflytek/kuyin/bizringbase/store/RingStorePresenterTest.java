/*
 * Checks the like button of one fixture row against the server's ringstores table. A first click
 * stores a row naming the user and the ring, and a second click removes it. Each step waits for
 * its toast before the table, the ring's liked flag and the button text are read. The second test
 * uses a ring id the server does not know, so the store fails and the row returns to unstored.
 */
package com.iflytek.kuyin.bizringbase.store;

import static com.iflytek.kuyin.bizringbase.impl.RingRowFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.kuyin.bizringbase.R;
import com.iflytek.kuyin.bizringbase.impl.RingItem;
import com.iflytek.kuyin.bizringbase.impl.RingRowFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The like button of a ring row stores the ring for the logged-in user on the server and takes it
 * back; when the server refuses, the row goes back to unstored.
 */
@RunWith(RobolectricTestRunner.class)
public class RingStorePresenterTest {

    /**
     * String.valueOf turns a missing toast (null) into "null", so the comparison stays false
     * instead of throwing while waitUntil polls.
     */
    private static boolean toasted(RingRowFixture f, int resId) {
        return f.activity.getString(resId).equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void likeOnARingRowStoresTheRingAndTakesItBack() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            RingItem row = f.row("r1", "Morning Bell", f.server.getBaseUrl() + "/files/r1.mp3");
            TextView like = row.itemView.findViewById(R.id.like_tv);
            like.performClick();
            // The toast comes only after the server's answer has been handled, so waiting for it
            // makes the table read follow the request.
            waitUntil(() -> toasted(f, R.string.lib_view_stored_success));
            List<JSONObject> stores = f.server.getStore().rows("ringstores");
            assertEquals(1, stores.size());
            assertEquals("u1", stores.get(0).getString("who"));
            assertEquals("r1", stores.get(0).getString("ringid"));
            assertTrue(f.ring(0).liked);
            // Once the ring is stored, the button offers the reverse action, hence the unstore
            // label.
            assertEquals(f.activity.getString(R.string.lib_view_unstore), like.getText().toString());

            like.performClick();
            waitUntil(() -> toasted(f, R.string.lib_view_unstored_success));
            assertTrue(f.server.getStore().rows("ringstores").isEmpty());
            assertEquals(f.activity.getString(R.string.lib_view_store), like.getText().toString());
        } finally {
            f.close();
        }
    }

    @Test
    public void aRefusedStoreTurnsTheRowBack() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            // The server has no ring with the id "gone", which is what makes the store request
            // fail.
            RingItem row = f.row("gone", "Not on the server", f.server.getBaseUrl() + "/files/gone.mp3");
            TextView like = row.itemView.findViewById(R.id.like_tv);
            like.performClick();
            waitUntil(() -> toasted(f, R.string.lib_view_stored_failed));
            assertFalse(f.ring(0).liked);
            assertEquals(f.activity.getString(R.string.lib_view_store), like.getText().toString());
            assertTrue(f.server.getStore().rows("ringstores").isEmpty());
        } finally {
            f.close();
        }
    }
}
