package com.iflytek.kuyin.bizringbase.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.colres.QueryColRingsResult;
import com.iflytek.corebusiness.share.KuyinShareDialog;
import com.iflytek.kuyin.bizringbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A click on a ring row opens the row and plays the ring through the program's player, for this
 * page; a second click closes the row. Share opens the share sheet for the ring. A next page
 * reaches the list as more rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractRingPresenterTest {

    @Test
    public void clickingARowOpensItAndPlaysTheRing() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            RingItem row = f.row("r1", "Morning Bell", f.upload("/oss/play/r1.mp3", new byte[2048]));
            RingResItem ring = f.ring(0);
            row.itemView.findViewById(R.id.ring_info).performClick();
            assertTrue(ring.mExpandStatus);
            assertSame(ring, PlayerController.getInstance().getCurPlayResItem());
            assertTrue(f.presenter.isCurPlayPage());

            row.itemView.findViewById(R.id.ring_info).performClick();
            assertFalse(ring.mExpandStatus);
        } finally {
            f.close();
        }
    }

    @Test
    public void shareOnARowOpensTheShareSheet() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            RingItem row = f.row("r1", "Morning Bell", f.server.getBaseUrl() + "/files/r1.mp3");
            row.itemView.findViewById(R.id.ring_opt_share_tv).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share instanceof KuyinShareDialog && share.isShowing());
            share.findViewById(R.id.close_tv).performClick();
            assertFalse(share.isShowing());
        } finally {
            f.close();
        }
    }

    /** A next page of rings reaches the list as more rows after the first page's, not as a new first page. */
    @Test
    public void aNextPageIsHandedOnAsMoreRows() throws Exception {
        RingRowFixture f = new RingRowFixture("u1", null);
        try {
            QueryColRingsResult first = new QueryColRingsResult();
            first.data = new ArrayList<>(Collections.singletonList(new RingResItem()));
            f.presenter.onRefreshSuccess(first);
            f.viewCalls.clear();
            QueryColRingsResult page = new QueryColRingsResult();
            page.data = new ArrayList<>(Collections.singletonList(new RingResItem()));
            f.presenter.onLoadMoreSuccess(page);
            assertTrue(f.viewCalls.toString(), f.viewCalls.contains("onLoadMoreData:2"));
            assertFalse(f.viewCalls.toString(), f.viewCalls.toString().contains("onRefreshData"));
        } finally {
            f.close();
        }
    }
}
