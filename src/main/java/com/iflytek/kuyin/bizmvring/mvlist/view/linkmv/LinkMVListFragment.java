/*
 * A link-MV list tab. It reads the ring item, its position and the link type from the fragment
 * arguments and hands them to a RingLinkMVListPresenter. It also acts as that presenter's view,
 * fragment and broadcast listener, and it stores a total count and a page number that other code
 * sets and reads.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.linkmv;

import android.os.Bundle;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.RingLinkMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * One tab of LinkMvTabFragment: the hot or the newest MVs linked to a ring. Keeps the total and
 * the page loaded last for the tab's stats events.
 */
public class LinkMVListFragment extends MVListFragment {
    private RingResItem mRingResItem;
    private int mRingResPos;
    private int mLinkMvType;
    /**
     * This stays 0 until setTotalLinkNum is called.
     */
    private long mTotalLinkMvNum;
    private long mCurrentMvPageNum;

    @Override
    protected void initArguement(Bundle arguments) {
        super.initArguement(arguments);
        if (arguments != null) {
            // These keys must match the ones the creating tab puts into the bundle; the type key
            // comes from LinkMvTabFragment.
            mRingResItem = (RingResItem) arguments.getSerializable("ring_link_mv");
            mRingResPos = arguments.getInt("ring_link_mv_pos");
            mLinkMvType = arguments.getInt(LinkMvTabFragment.LINK_MV_TYPE);
        }
    }

    @Override
    protected void initPresenter(StatsLocInfo pageStats) {
        // The presenter gets these values at creation, so they must have been read from the
        // arguments first.
        mPresenter = new RingLinkMVListPresenter(getContext(), this, pageStats, mFromPage, mRingResItem,
                mRingResPos, mLinkMvType, this, this);
    }

    public void setTotalLinkNum(long total) {
        mTotalLinkMvNum = total;
    }

    public long getTotalLinkMvNum() {
        return mTotalLinkMvNum;
    }

    public void setMvPageNum(long pageNum) {
        mCurrentMvPageNum = pageNum;
    }

    public long getCurrentMvPageNum() {
        return mCurrentMvPageNum;
    }
}
