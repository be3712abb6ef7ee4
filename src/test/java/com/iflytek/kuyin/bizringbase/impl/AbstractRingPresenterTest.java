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
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.view.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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
    public void aNextPageIsHandedOnAsMoreRows() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<String> calls = new ArrayList<>();
        IRingListView view = (IRingListView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRingListView.class}, (p, m, a) -> {
                    calls.add(m.getName() + (a != null && a.length > 0 && a[0] instanceof List ? ":" + ((List<?>) a[0]).size() : ""));
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });
        AbstractRingPresenter<IRingListView> presenter = new AbstractRingPresenter<IRingListView>(activity, view, null) {
            @Override
            public List<RingResItem> getRingResItems() {
                return null;
            }

            @Override
            public AbsPBRequestParams createReqParams(boolean isRefresh, boolean isFirstPage) {
                return null;
            }
        };
        QueryColRingsResult first = new QueryColRingsResult();
        first.data = new ArrayList<>(Collections.singletonList(new RingResItem()));
        presenter.onRefreshSuccess(first);
        calls.clear();
        QueryColRingsResult page = new QueryColRingsResult();
        page.data = new ArrayList<>(Collections.singletonList(new RingResItem()));
        presenter.onLoadMoreSuccess(page);
        assertTrue(calls.toString(), calls.contains("onLoadMoreData:2"));
        assertFalse(calls.toString(), calls.toString().contains("onRefreshData"));
    }
}
