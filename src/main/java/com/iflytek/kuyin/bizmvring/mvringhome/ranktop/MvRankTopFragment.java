/*
 * Fragment that shows ranking columns as swipeable tabs, one MvRankTopDetailFragment per column,
 * with a lazily inflated empty or error layout as the fallback. requestOrLoadData shows the
 * waiting dialog and asks MvRankTopPresenterImpl for the column list of the configured rank-top
 * id. The presenter calls back either showRankTop or showEmptyView. Tapping the empty layout
 * retries. The waiting dialog is kept in step with the presenter's isRequesting flag when
 * visibility changes, and the request is cancelled in onDestroy.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.ranktop;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvringhome.ranktop.detail.MvRankTopDetailFragment;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MvRankTopFragment extends BaseFragment implements View.OnClickListener, RankTopContract.IMvRankTopView {
    private RankTopContract.IMvRankTopPresenter mPresenter;
    private View mContentLayout;
    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    /**
     * Entry statistics read from the arguments and handed to every detail tab; it stays null when
     * there are no arguments.
     */
    private StatsEntryInfo mEntryInfo;
    //空布局
    private ViewStub mEmptyVS;
    private View mEmptyLayout;
    private TextView mEmptyHintTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mEntryInfo = (StatsEntryInfo) args.getSerializable("bundle_argument_entry_stats");
        }
        // Created in onCreate, so the presenter exists before any load or visibility callback uses
        // it.
        mPresenter = new MvRankTopPresenterImpl(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_mv_rank_top_fragment_layout, container, false);
        mContentLayout = root.findViewById(R.id.content_layout);
        mSlidingTabLayout = root.findViewById(R.id.biz_mv_rank_top_pager_indicator);
        mSlidingTabLayout.setTabPadding(15f);
        mViewPager = root.findViewById(R.id.biz_mv_rank_top_view_pager);
        mEmptyVS = root.findViewById(R.id.vstub_query_failed);
        // Reset on each view creation, so showEmptyView inflates from the current view's stub
        // rather than reusing a stale layout.
        mEmptyLayout = null;
        return root;
    }

    @Override
    protected void requestOrLoadData() {
        showWaitingDialog();
        String columnID = GlobalConfigCenter.getInstance().getMvRanktopId(getContext());
        mPresenter.requestRankTops(columnID);
    }

    /**
     * 空布局
     */
    @Override
    public void showEmptyView(final String clickHint, String returnReason) {
        dismissWaitingDialog();
        // A ViewStub can be inflated only once, so the stub reference is cleared after the first
        // inflate and later calls reuse mEmptyLayout.
        if (mEmptyLayout == null && mEmptyVS != null) {
            mEmptyLayout = mEmptyVS.inflate();
            mEmptyLayout.setOnClickListener(this);
            mEmptyHintTV = mEmptyLayout.findViewById(R.id.tv_empty);
            mEmptyVS = null;
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
            Drawable drawable;
            // The reason string picks the icon and default hint: "type_return_empty" gives empty
            // data, "type_net_error" gives network error, and anything else (such as
            // "type_loading_failed") gives load failed.
            if ("type_return_empty".equals(returnReason)) {
                drawable = getResources().getDrawable(R.mipmap.lib_view_icon_empty_data);
                mEmptyHintTV.setText(R.string.lib_view_res_empty_tip);
            } else if ("type_net_error".equals(returnReason)) {
                drawable = getResources().getDrawable(R.mipmap.lib_view_icon_network_error);
                mEmptyHintTV.setText(R.string.lib_view_net_fail_tip);
            } else {
                drawable = getResources().getDrawable(R.mipmap.lib_view_icon_load_failed);
                mEmptyHintTV.setText(R.string.lib_view_load_fail_tip);
            }
            // A non-empty clickHint replaces the default hint text; the icon still follows the
            // reason.
            if (!TextUtils.isEmpty(clickHint)) {
                if (mEmptyLayout != null) {
                    mEmptyHintTV.setText(clickHint);
                }
            }
            mEmptyHintTV.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        }
    }

    @Override
    public void showRankTop(List<IMvResourceItem> rankTopItemList) {
        dismissWaitingDialog();
        // Restores the content area if an earlier failure had swapped in the empty layout.
        if (mContentLayout.getVisibility() != View.VISIBLE) {
            mContentLayout.setVisibility(View.VISIBLE);
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
        int len = rankTopItemList.size();
        List mRankTopFragments = new ArrayList<>(len);
        String[] mRankTopFragmentTitles = new String[len];
        for (int i = 0; i < len; i++) {
            // Every item is cast to MVColumnSimple; the tab title is its name and the tab index is
            // its position.
            MVColumnSimple simpleColumn = (MVColumnSimple) rankTopItemList.get(i);
            mRankTopFragments.add(MvRankTopDetailFragment.createNewInstance(simpleColumn, i, mEntryInfo));
            mRankTopFragmentTitles[i] = simpleColumn.name;
        }
        // A new adapter is built on each call, so a retry replaces all existing tabs.
        BaseFragmentPagerAdapter mSmallAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mRankTopFragments);
        mSmallAdapter.setTitles(Arrays.asList(mRankTopFragmentTitles));
        mViewPager.setAdapter(mSmallAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public boolean isViewAttached() {
        return getContext() != null && isAdded();
    }

    @Override
    public boolean isViewDetached() {
        return isDetached();
    }

    @Override
    public void onClick(View v) {
        // Only taps on the empty layout are handled; one hides it, shows the content and reruns
        // the request.
        if (v == mEmptyLayout) {
            mEmptyLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
            requestOrLoadData();
        }
    }

    @Override
    protected void onViewVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // When the page becomes visible while a request is still pending, the dialog is shown
            // again; otherwise it is dismissed.
            if (mPresenter.isRequesting()) {
                showWaitingDialog();
            } else {
                dismissWaitingDialog();
            }
        } else {
            dismissWaitingDialog();
        }
    }

    @Override
    public void onDestroy() {
        mPresenter.cancelRequest();
        super.onDestroy();
    }
}
