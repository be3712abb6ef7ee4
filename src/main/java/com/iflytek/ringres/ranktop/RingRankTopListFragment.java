/*
 * Shows rank columns as swipeable pages under a sliding tab strip. Arguments are read while the
 * presenter is created. requestOrLoadData then asks the presenter for the column list. The
 * presenter answers through refreshRankTop, which builds the pager adapter from the result's
 * columns, or through showEmptyView, which shows a tip only while no pages are on screen.
 * Destroying the fragment cancels the pending request.
 */
package com.iflytek.ringres.ranktop;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.corebusiness.request.colres.QuerySubColResult;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.ringres.R;
import com.iflytek.ringres.ranktop.adapter.RingRankTopListAdapter;
import com.iflytek.ringres.ranktop.contract.RingRankTopLisContract;

/**
 * Rank list page (a home tab, or opened from the recommend tab with the rank column under
 * "bundle_arg_rank_top_col_res"): one RingRankTopDetailFragment page per rank column.
 */
public class RingRankTopListFragment extends BaseFragment<RingRankTopLisContract.RingRankTopListPresenter>
        implements RingRankTopLisContract.RingRankTopListView {
    private static final String BUNDLE_ARG_RANK_TOP_COL_RES = "bundle_arg_rank_top_col_res";
    /**
     * Null when no arguments or no column were passed; requestOrLoadData and getTitle then fall
     * back to string resources for the id and the title.
     */
    private ColRes mColRes;
    private StatsEntryInfo mEntryInfo;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private TextView mEmptyTv;

    @Override
    public RingRankTopLisContract.RingRankTopListPresenter createPresenter(Bundle savedInstanceState, Bundle arguments,
                                                                           com.iflytek.lib.view.stats.StatsLocInfo locInfo) {
        if (arguments != null) {
            mColRes = (ColRes) arguments.getSerializable(BUNDLE_ARG_RANK_TOP_COL_RES);
            // This stats entry is handed on to every page adapter that refreshRankTop builds.
            mEntryInfo = (StatsEntryInfo) arguments.getSerializable("statsentryinfo");
        }
        return new RingRankTopListPresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_ring_fragment_ranktop_list, container, false);
        mTabLayout = (SlidingTabLayout) root.findViewById(R.id.pager_indicator);
        mViewPager = (ViewPager) root.findViewById(R.id.viewpager);
        mEmptyTv = (TextView) root.findViewById(R.id.tv_empty);
        return root;
    }

    @Override
    protected void requestOrLoadData() {
        // A home tab has no column of its own: the configured rank column is asked for.
        String id = mColRes != null ? mColRes.id : getString(R.string.biz_ring_cfg_ranktop_id);
        // The rank version is always sent empty.
        mPresenter.queryRankTopList(id, "");
    }

    @Override
    public String getTitle() {
        return mColRes != null && mColRes.nm != null ? mColRes.nm : getString(R.string.biz_ring_ranktop_default);
    }

    @Override
    public void refreshRankTop(QuerySubColResult result) {
        // A result that arrives after the fragment has left its host is dropped, because building
        // pages needs the host's context and child fragment manager.
        if (getHost() == null) {
            return;
        }
        mEmptyTv.setVisibility(View.GONE);
        // Each result gets a new adapter that replaces any earlier one. The tab strip is bound
        // afterwards because it reads its tabs from the pager's adapter.
        mViewPager.setAdapter(new RingRankTopListAdapter(getContext(), getChildFragmentManager(), result.colResList, mEntryInfo));
        mTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void showEmptyView(String tip, int errorCode) {
        // A failure is not shown over pages that are already loaded, so a later failed load leaves
        // the visible columns in place.
        if (getHost() == null || (mViewPager.getAdapter() != null && mViewPager.getAdapter().getCount() > 0)) {
            return;
        }
        mEmptyTv.setVisibility(View.VISIBLE);
        // Code -4 shows the empty-result tip, -2 shows the network-failure tip, and any other code
        // shows the general load-failure tip.
        mEmptyTv.setText(errorCode == -4 ? R.string.lib_view_res_empty_tip
                : errorCode == -2 ? R.string.lib_view_net_fail_tip : R.string.lib_view_load_fail_tip);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            // Cancels the rank list request if it is still in flight when the page goes away.
            mPresenter.cancelRequest();
        }
    }
}
