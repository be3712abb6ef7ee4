/*
 * Shows a user's MV list on top of BaseListFragment, with mFromPage choosing DIY works, favorites
 * or set history. createPresenter reads the arguments before building the matching presenter. From
 * then on mFromPage decides the title, layout manager, decoration and whether loading needs a
 * login. When a login is required and missing, the list is replaced by a prompt whose button calls
 * the presenter's doLogin. For page codes 2 to 4 the fragment also listens for userinfo_change
 * broadcasts and reloads when the logged-in user differs from the previous one.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvring.MvBroadCastMgr;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.AbstractMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.CollectMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.DiyMVListPresenter;
import com.iflytek.kuyin.bizmvring.mvlist.presenter.SetHistoryMVListPresenter;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseListAdapter;
import com.iflytek.lib.view.BaseListFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.stats.StatsLocInfo;

import java.util.List;

/**
 * MV列表页面fragment
 */

public class MVListFragment extends BaseListFragment<AbstractMVListPresenter> implements IMvBroadcastInter {

    // 来源：5、diy 6、收藏 7、设置历史
    protected int mFromPage;
    protected AbstractMVListPresenter mPresenter;
    // 查看的是谁的diy
    protected String mQueryedUserId;

    @Override
    public String getTitle() {
        // Codes 5, 6 and 7 map to fixed titles; any other code falls back to the superclass title.
        return mFromPage == 5 ? "DIY" :
                mFromPage == 6 ?
                        "收藏" : mFromPage == 7 ?
                        "设置历史" : super.getTitle();
    }

    @Override
    protected void initView(View container) {
        super.initView(container);
        // These six codes also get a two-column grid in initLayoutManager, so the left and top
        // padding and the divider are added only for grid pages. The right and bottom edges stay
        // unpadded.
        if (mFromPage == 5
                || mFromPage == 6
                || mFromPage == 7
                || mFromPage == 8
                || mFromPage == 10
                || mFromPage == 11) {
            int padding = DisplayUtil.dip2px(10, getContext());
            mRecyclerView.setPadding(padding, padding, 0, 0);
            //增加分割线
            HorizontalDividerItemDecoration.Builder builder = new HorizontalDividerItemDecoration.Builder(getContext());
            builder.drawable(R.drawable.biz_mv_category_divider);
            mRecyclerView.addItemDecoration(builder.build());
        }
    }

    @Override
    protected void requestOrLoadData() {

        // Codes 2 to 7 need a logged-in user. Without one, no request is made and the login prompt
        // is shown instead.
        if (mFromPage == 5
                || mFromPage == 6
                || mFromPage == 7
                || mFromPage == 2
                || mFromPage == 3
                || mFromPage == 4) {
            if (UserMgr.getInstance().isLogin()) {
                super.requestOrLoadData();
            } else {
                showLoginLayout(true);
            }
        } else {
            super.requestOrLoadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFromPage must already be set when this runs; the receiver is registered only for codes
        // 2 to 4.
        if (mFromPage == 2
                || mFromPage == 3
                || mFromPage == 4) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("userinfo_change");
            getContext().registerReceiver(mReceiver, filter);
        }
    }

    //显示登录页面
    public void showLoginLayout(boolean isShowLoginLayout) {
        if (isShowLoginLayout) {
            initFailedLayout();
            mPtrFrameLayout.setVisibility(View.GONE);
            mFailedLLyt.setVisibility(View.VISIBLE);
            // The failure layout's own click handler is cleared so that only the login button
            // reacts.
            mFailedLLyt.setOnClickListener(null);
            mEmptyTipsTv.setText(getString(R.string.biz_mv_login_tips));
            Drawable drawable = this.getResources().getDrawable(R.mipmap.lib_view_smile_face);
            // Bounds must be set by hand because setCompoundDrawables, unlike its
            // WithIntrinsicBounds variant, draws with the bounds the drawable already has.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            mEmptyTipsTv.setCompoundDrawables(null, drawable, null, null); //设置顶部图标
            mEmptyBtn.setText("登录");
            mEmptyBtn.setOnClickListener(this);
            mEmptyBtn.setVisibility(View.VISIBLE);
            if (mAdapter != null) {
                mAdapter.replaceData(null);
            }
        } else {
            mPtrFrameLayout.setVisibility(View.VISIBLE);
            // The failure layout may not have been created yet if no prompt was ever shown, hence
            // the null check.
            if (mFailedLLyt != null)
                mFailedLLyt.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mEmptyBtn) {
            mPresenter.doLogin((BaseActivity) getActivity(), 0);
        }
    }

    @Override
    protected RecyclerView.LayoutManager initLayoutManager() {
        if (mFromPage == 5
                || mFromPage == 6
                || mFromPage == 7
                || mFromPage == 8
                || mFromPage == 10
                || mFromPage == 11) {
            // Grid pages use two columns, matching the half-screen width the adapter gives each
            // cell.
            return new GridLayoutManager(getContext(), 2);
        }
        return super.initLayoutManager();
    }

    @Override
    public AbstractMVListPresenter createPresenter(Bundle savedInstanceState, Bundle arguments, StatsLocInfo pageStats) {
        // Arguments are read first because initPresenter picks the presenter class from mFromPage.
        // Stats entry info is attached only when both arguments and a presenter exist.
        initArguement(arguments);
        initPresenter(pageStats);
        if (arguments != null && mPresenter != null) {
            StatsEntryInfo statsEntryInfo = (StatsEntryInfo) arguments.getSerializable("bundle_argument_entry_stats");
            mPresenter.setStatsEntryInfo(statsEntryInfo);
        }
        return mPresenter;
    }

    protected void initArguement(Bundle arguements) {
        if (arguements != null) {
            // A missing from_page yields 0, which matches none of the page codes handled here.
            mFromPage = arguements.getInt("from_page");
            mQueryedUserId = arguements.getString("queryed_userid");
        }
    }

    protected void initPresenter(StatsLocInfo pageStats) {
        // Only codes 5, 6 and 7 create a presenter here; for any other code mPresenter keeps its
        // previous value.
        if (mFromPage == 5) {
            mPresenter = new DiyMVListPresenter(getContext(), this, pageStats, mFromPage, mQueryedUserId, this, this);
        } else if (mFromPage == 6) {
            mPresenter = new CollectMVListPresenter(getContext(), this, pageStats, mFromPage, this, this);
        } else if (mFromPage == 7) {
            mPresenter = new SetHistoryMVListPresenter(getContext(), this, pageStats, mFromPage, this, this);
        }
    }

    @Override
    public BaseListAdapter createAdapter(List<?> list) {
        return new MVListAdapter(getContext(), list, mPresenter, mFromPage);
    }

    /**
     * 自定义删除列表MV接口
     *
     * @param position
     */
    public void onRemoveItem(int position) {
        // Expects the item to be gone from the data already. After notifyItemRemoved, the
        // following rows are marked changed so their holders rebind and their click listeners get
        // the shifted positions. For example, removing index 2 from five items leaves four, so the
        // range (2, 2) is refreshed. Removing the last index skips the range update.
        if (mAdapter != null) {
            mAdapter.notifyItemRemoved(position);
            if (position < mAdapter.getItemCount()) {//如果移除的是最后一个，忽略
                mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount() - position);
            }
        }
    }

    /**
     * 让列表项滚动到指定的位置
     *
     * @param position 指定的位置
     */
    public void moveToPosition(int position) {
        // GridLayoutManager extends LinearLayoutManager, so grid pages scroll here too, with the
        // target row placed at the top.
        if (mLayoutManager != null && mLayoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mLayoutManager;
            linearLayoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only for codes 2 to 4, so unregistering can throw on other
        // pages; the exception is caught and printed.
        MvBroadCastMgr.getInstance().unRegisterBroadcast();
        try {
            getContext().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadMoreData() {
        // The presenter's isBroadCastUpdate flag is raised before the next page is requested.
        mPresenter.isBroadCastUpdate = true;
        onLoadMore();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String lastUsId = intent.getStringExtra("last_userid");
            // A reload happens only on userinfo_change while logged in, and only when the current
            // user id differs from last_userid. A repeated broadcast for the same user therefore
            // does not refetch.
            if ("userinfo_change".equals(action)) {
                if (UserMgr.getInstance().isLogin()) {
                    if (!StringUtil.isSameText(UserMgr.getInstance().getUsId(), lastUsId)) {
                        requestOrLoadData();
                    }
                }
            }
        }
    };
}
