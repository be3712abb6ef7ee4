/*
 * Shows MV columns as tabs over a view pager, with a pop-up tab strip bound to the pager.
 * requestOrLoadData shows a waiting dialog and asks the presenter for the columns under the
 * configured category id. The presenter answers through refreshCategoryList, which rebuilds the
 * adapter, or through showEmptyView, which swaps the content for a stub-inflated error page that
 * retries on tap. A local broadcast receiver, registered in onCreate and removed in onDestroy,
 * jumps the pager back to the first tab, and visibility changes keep the waiting dialog in step
 * with the presenter's request state.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.flyco.tablayout.PopupTabLayout;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.kuyin.bizmvring.MvBroadCastMgr;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist.CategoryResourceListFragment;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.IListViewBackTop;

import java.util.List;

/**
 * @desc: Mv栏目分类
 */

public class MvRingCategoryFragment extends BaseFragment implements
        View.OnClickListener, BizMvCategoryMVPContract.CategoryView, IListViewBackTop {

    private static final String TAG = "MvRingCategoryFragment";
    /**
     * Message id for the delayed waiting-dialog dismissal posted by refreshCategoryList.
     */
    private static final int MSG_ID_DISMISS_WAITING_DLG = 110;
    private PopupTabLayout mSlidingTabLayout;
    private ViewPager mViewPager;
    private CategoryListAdapter mAdapter;
    private View mContentLayout;
    private ViewStub mEmptyVS;
    private View mEmptyLayout;
    private TextView mEmptyHintTV;
    private BizMvCategoryMVPContract.CategoryPresenter mPresenter;
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * MV分类切换到第一个
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the switch_mv_first_index action moves the pager, and the filter registers just
            // that action as well.
            if (intent != null && StringUtil.isSameText(intent.getAction(), "switch_mv_first_index")) {
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(0);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, so the presenter outlives view recreation; it reports back through
        // isViewAttached and the view methods here.
        mPresenter = new MvCategoryColumnsPresenterImpl(this);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        IntentFilter filter = new IntentFilter("switch_mv_first_index");
        mLocalBroadcastManager.registerReceiver(mReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.biz_mv_category_fragment_layout, null);
        mContentLayout = rootView.findViewById(R.id.content_layout);
        mSlidingTabLayout = (PopupTabLayout) rootView.findViewById(R.id.biz_mv_category_pager_indicator);
        mViewPager = (ViewPager) rootView.findViewById(R.id.biz_mv_category_view_pager);
        // Keeps two pages on each side of the current one alive, so nearby column lists are not
        // rebuilt on every swipe.
        mViewPager.setOffscreenPageLimit(2);
        mEmptyVS = (ViewStub) rootView.findViewById(R.id.vstub_query_failed);
        // The error page is inflated only when first needed, in showEmptyView.
        mEmptyLayout = null;
        return rootView;
    }

    @Override
    protected void requestOrLoadData() {
        showWaitingDialog();
        // Location 0 is passed together with the category id from the global config.
        mPresenter.queryMvMenu(GlobalConfigCenter.getInstance().getMvCategoryId(getContext()), 0);
    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            case MSG_ID_DISMISS_WAITING_DLG:
                dismissWaitingDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshCategoryList(List<MVColumnSimple> list, long px, long total) {
        // The dialog is closed 200 ms later through handleMessage rather than at once.
        mHandler.sendEmptyMessageDelayed(MSG_ID_DISMISS_WAITING_DLG, 200L);
        // Switches back from the error page if it was showing.
        if (mContentLayout.getVisibility() != View.VISIBLE) {
            mContentLayout.setVisibility(View.VISIBLE);
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
        }
        // Each refresh builds a fresh adapter with new page fragments from the given list.
        mAdapter = new CategoryListAdapter(getChildFragmentManager(), list, px, total);
        mViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void showEmptyView(String msg, boolean isNetError) {
        dismissWaitingDialog();
        // A ViewStub can be inflated only once, so the stub reference is cleared after the first
        // inflate and the inflated layout is reused.
        if (mEmptyLayout == null && mEmptyVS != null) {
            mEmptyLayout = mEmptyVS.inflate();
            mEmptyLayout.setOnClickListener(this);
            mEmptyHintTV = (TextView) mEmptyLayout.findViewById(R.id.tv_empty);
            mEmptyVS = null;
        }
        if (mEmptyLayout != null) {
            mEmptyLayout.setVisibility(View.VISIBLE);
            mContentLayout.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(msg) && mEmptyLayout != null) {
                mEmptyHintTV.setText(msg);
            }
            // The presenter passes a null msg in every call; the hint shown is set here from
            // isNetError.
            if (isNetError) {
                mEmptyHintTV.setText(com.iflytek.lib.view.R.string.lib_view_net_fail_tip);
            } else {
                mEmptyHintTV.setText(com.iflytek.lib.view.R.string.lib_view_res_empty_tip);
            }
        }
    }

    @Override
    public void scrollToTop() {

        if (mAdapter != null) {
            // Passes the scroll-to-top request to the page being shown; getItem yields null for an
            // out-of-range index.
            CategoryResourceListFragment categoryResourceListFragment = mAdapter.getItem(mViewPager.getCurrentItem());
            if (categoryResourceListFragment != null) {
                categoryResourceListFragment.scrollToTop();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Tapping the error page hides it, shows the content area again and resends the request.
        if (view == mEmptyLayout) {
            mEmptyLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.VISIBLE);
            requestOrLoadData();
        }
    }

    @Override
    protected void onViewVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // On becoming visible, the dialog reflects a request still in flight; on hiding, it is
            // closed.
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
    public boolean isViewAttached() {
        // The presenter checks this before touching the view, so results arriving after detach are
        // dropped.
        return getContext() != null && isAdded();
    }

    @Override
    public boolean isViewDetached() {
        return isDetached();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Also unregisters the shared MvBroadCastMgr broadcasts, not only this fragment's local
        // receiver.
        MvBroadCastMgr.getInstance().unRegisterBroadcast();
        if (mLocalBroadcastManager != null) {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }
}
