/*
 * Shows the user's own MV list on the main page, using a DiyMVListPresenter and a
 * MainPageMVListAdapter on top of MVListFragment. Whenever the list changes through a removal or a
 * loaded page, the adapter's date grouping is run again before the rows are redrawn.
 * Pull-to-refresh starts only when the content can be pulled down and an optional parent checker
 * also allows it. The work-count listener reaches the presenter only if
 * setOnWorkCountChangeListener is called before initPresenter runs, because initPresenter reads
 * the field once.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.mainpage;

import android.view.View;

import com.iflytek.corebusiness.inter.ringres.IWorkCountChangeListener;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.DiyMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.view.MVListFragment;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.inter.IRefreshParentChecker;
import com.iflytek.lib.view.stats.StatsLocInfo;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 主页我的mv
 *
 */

public class MainPageMVListFragment extends MVListFragment {

    /**
     * 作品数量变化监听器
     */
    private IWorkCountChangeListener mDiyCountChangeListener;

    /**
     * 刷新父布局检查的接口
     */
    private IRefreshParentChecker mParentChecker;

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Only the left edge gets padding, converted from 10dp to pixels for the current screen.
        int dp2px10 = DisplayUtil.dip2px(10.0F, getContext());
        mRecyclerView.setPadding(dp2px10, 0, 0, 0);
    }

    @Override
    protected void initPresenter(StatsLocInfo info) {
        mPresenter = new DiyMVListPresenter(getContext(), this, info, mFromPage, mQueryedUserId, this, this);
        mPresenter.setOnWorkCountChangeListener(mDiyCountChangeListener);
    }

    @Override
    public void onRemoveItem(int pos) {
        if (mAdapter != null) {
            ((MainPageMVListAdapter) mAdapter).sortMvGroupByDate();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public BaseListAdapter createAdapter(List<?> outerList) {
        return new MainPageMVListAdapter(getContext(), outerList, mPresenter, mFromPage);
    }

    public void setOnWorkCountChangeListener(IWorkCountChangeListener workCountChangeListener) {
        mDiyCountChangeListener = workCountChangeListener;
    }

    @Override
    public void setRefreshParentChecker(IRefreshParentChecker checker) {
        mParentChecker = checker;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        if (mParentChecker != null) {
            // When a checker is set, both conditions must hold, so the parent container can block
            // the refresh.
            return mParentChecker.canDoRefresh()
                    && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onLoadMoreData(List<?> list, boolean canLoadMore) {
        ((MainPageMVListAdapter) mAdapter).sortMvGroupByDate();
        super.onLoadMoreData(list, canLoadMore);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDiyCountChangeListener != null) {
            // The reference is dropped on destroy so the fragment no longer holds the listener.
            mDiyCountChangeListener = null;
        }
    }
}
