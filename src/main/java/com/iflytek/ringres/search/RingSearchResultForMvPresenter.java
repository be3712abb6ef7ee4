/*
 * Adapts the ring search presenter to picking music for an MV. A row's click is handed to
 * MvBgmSelTabFragment.useRing together with the DIY type. The presenter keeps the downloader that
 * useRing returns, cancels the earlier one when a new one arrives, and cancels the kept one when
 * it is destroyed.
 */
package com.iflytek.ringres.search;

import android.content.Context;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.download.BgmDownloader;
import com.iflytek.kuyin.bizringbase.impl.BgmRingItem;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringres.mvselringlist.MvBgmSelTabFragment;

/**
 * Ring search results for a DIY MV's music. The ring a row's "use" picks goes on as the background
 * music pick's does (MvBgmSelTabFragment.useRing).
 */
public class RingSearchResultForMvPresenter extends RingSearchResultPresenter implements BgmRingItem.OnClickItemListener {
    private final int mDiyType;
    private BgmDownloader mBgmDownloader;

    public RingSearchResultForMvPresenter(Context context, StatsEntryInfo entryInfo, IRingSearchResultView view,
                                          StatsLocInfo statsLocInfo, int diyType) {
        super(context, entryInfo, view, statsLocInfo);
        mDiyType = diyType;
    }

    @Override
    public void onClickItem(RingResItem ring, int position) {
        // A null downloader leaves any earlier download running; only a non-null one cancels and
        // replaces the old one.
        BgmDownloader downloader = MvBgmSelTabFragment.useRing(mContext, ring, mDiyType, null, null, null);
        if (downloader != null) {
            if (mBgmDownloader != null) {
                mBgmDownloader.cancel();
            }
            mBgmDownloader = downloader;
        }
    }

    @Override
    public void destroy() {
        // Cancels the last download still kept, so it does not finish after the results page is
        // gone.
        super.destroy();
        if (mBgmDownloader != null) {
            mBgmDownloader.cancel();
        }
    }
}
