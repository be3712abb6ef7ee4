/*
 * Shows one ranking column's MVs in a two-column grid inside a pull-to-refresh frame and relays
 * user actions to a presenter. onCreate reads the column, tab index and stats entry from the
 * arguments and builds the presenter. onCreateView then wires the frame, the grid and load-more. A
 * pull, or the delayed auto-refresh from requestOrLoadData, calls presenter.refresh, and reaching
 * the list end calls presenter.loadMore. The presenter answers through showRankTopDetail,
 * remindRequestFailed, showEmptyView and notifyDataSetChanged. The adapter is created lazily on
 * the first data and reused afterwards. Empty or failed states are shown through a delayed handler
 * message that inflates a stub view once.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.ranktop.detail;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.corebusiness.model.mv.MVSimple;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvring.MvBroadCastMgr;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.divider.VerticalDividerItemDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class MvRankTopDetailFragment extends BaseFragment implements View.OnClickListener,
        IMvBroadcastInter, MvRankTopContract.IMvRankTopDetailView, XRecyclerView.LoadingListener, PtrHandler {

    // 保存参数
    public static final String BUNDLE_ARGUMENTS_SUB_COL = "bundle_arguments_sub_col";
    /**
     * Only the column key is public. The index and stats entry keys are read solely inside this
     * class.
     */
    private static final String BUNDLE_ARGUMENTS_INDEX = "bundle_arguments_index";
    private static final String TAG = "MvRankTopDetailFragment";
    /**
     * The what value of the delayed message that switches to the empty or failed view.
     */
    private static final int MSG_WHAT_SHOW_EMPTY_VIEW = 100;
    private TextView mEmptyTipsTv;
    // 当前MV栏目, 不允许为null
    private MVColumnSimple mMvColSimple;
    // UI相关
    private PtrFrameLayout mFrameLayout;
    private XRecyclerView mRecyclerView;
    private ViewStub mViewStub;
    private View mFailedLLyt;
    // 当前tab的索引
    private int mTabIndex;
    private MvRankTopDetailAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private MvRankTopDetailPresenterImpl mPresenter;
    private StatsEntryInfo mEntryInfo;

    public static MvRankTopDetailFragment createNewInstance(MVColumnSimple columnSimple, int index, StatsEntryInfo entryInfo) {
        MvRankTopDetailFragment fragment = new MvRankTopDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(BUNDLE_ARGUMENTS_SUB_COL, columnSimple);
        arguments.putInt(BUNDLE_ARGUMENTS_INDEX, index);
        // The stats key is a literal string, and onCreate reads it with the same literal, so the
        // two must match.
        arguments.putSerializable("bundle_argument_entry_stats", entryInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments, or a missing column, make the fragment ask its activity to finish.
        if (arguments == null) {
            getActivity().finish();
        } else {
            mMvColSimple = (MVColumnSimple) arguments.getSerializable(BUNDLE_ARGUMENTS_SUB_COL);
            mTabIndex = arguments.getInt(BUNDLE_ARGUMENTS_INDEX);
            mEntryInfo = (StatsEntryInfo) arguments.getSerializable("bundle_argument_entry_stats");
            if (mMvColSimple == null)
                getActivity().finish();
        }

        mPresenter = new MvRankTopDetailPresenterImpl(this, mMvColSimple, this, this);
        mPresenter.setEntryInfo(mEntryInfo, mTabIndex);
        // A non-null saved bundle is passed to the presenter. Later, restoreView in
        // requestOrLoadData decides whether restored data stands in for a network refresh.
        if (savedInstanceState != null) {
            mPresenter.saveInstanceState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.biz_mv_col_res_fragment_layout, container, false);
        mFrameLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptr_frame);
        mFrameLayout.setKeepHeaderWhenRefresh(true);
        mFrameLayout.setPtrHandler(this);

        mRecyclerView = (XRecyclerView) rootView.findViewById(R.id.col_res_xrclv);
        // The grid uses two spans. The lookup below gives header and horizontal rows both spans
        // and grid rows one, so items from the fourth onward sit two per row.
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                // Before the first data arrives mAdapter is null, and every position gets one
                // span.
                if (mAdapter != null) {
                    switch (mAdapter.getItemViewType(position)) {
                        case MvRankTopDetailAdapter.VIEW_TYPE_HEADER:
                            spanSize = mLayoutManager.getSpanCount();
                            break;
                        case MvRankTopDetailAdapter.VIEW_TYPE_HORIZONTAL:
                            spanSize = mLayoutManager.getSpanCount();
                            break;
                        case MvRankTopDetailAdapter.VIEW_TYPE_GRID:
                            spanSize = 1;
                            break;
                        default:
                            spanSize = 1;
                            break;
                    }
                }
                return spanSize;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);

        HorizontalDividerItemDecoration.Builder hBuilder = new HorizontalDividerItemDecoration.Builder(getContext());
        hBuilder.drawable(R.drawable.biz_mv_category_divider);
        VerticalDividerItemDecoration.Builder vBuilder = new VerticalDividerItemDecoration.Builder(getContext());
        vBuilder.drawable(R.drawable.biz_mv_category_divider);

        mRecyclerView.addItemDecoration(hBuilder.build());
        mRecyclerView.addItemDecoration(vBuilder.build());
        // Load-more is turned on with this fragment as the listener, so reaching the end calls
        // onLoadMore.
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);

        mViewStub = (ViewStub) rootView.findViewById(R.id.vstub_query_failed);
        return rootView;
    }

    @Override
    protected void requestOrLoadData() {
        // After a 400ms delay, saved data is restored if the presenter can do so. Otherwise
        // autoRefresh starts a pull, which reaches onRefreshBegin with isAutoRefresh true. The
        // view event below is sent immediately, not after the delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mPresenter.restoreView())
                    mFrameLayout.autoRefresh();
            }
        }, 400);
        mPresenter.optRankTopViewEvent();
    }

    @Override
    protected void onViewVisibleChanged(boolean isVisibleToUser) {
        super.onViewVisibleChanged(isVisibleToUser);
        if (isVisibleToUser) {
            mPresenter.optRankTopViewEvent();
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_SHOW_EMPTY_VIEW: {
                mFrameLayout.refreshComplete();
                // The stub is inflated only on the first message and then cleared, so later
                // messages reuse mFailedLLyt. This matters because a ViewStub can be inflated just
                // once.
                if (mViewStub != null && mFailedLLyt == null) {
                    mFailedLLyt = mViewStub.inflate();
                    mEmptyTipsTv = (TextView) mFailedLLyt.findViewById(R.id.tv_empty);
                    mFailedLLyt.setOnClickListener(this);
                    mViewStub = null;
                }

                if (mFailedLLyt != null) {
                    mFailedLLyt.setVisibility(View.VISIBLE);
                    mFrameLayout.setVisibility(View.GONE);
                    // arg1 0 means the network failure tip and any other value means the
                    // empty-resource tip. showEmptyView sends 0 when showFailedDialog is true.
                    if (msg.arg1 == 0) {
                        mEmptyTipsTv.setText(com.iflytek.lib.view.R.string.lib_view_net_fail_tip);
                    } else {
                        mEmptyTipsTv.setText(com.iflytek.lib.view.R.string.lib_view_res_empty_tip);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the presenter writes state here. super.onSaveInstanceState is not called.
        mPresenter.saveInstanceState(outState);
    }

    @Override
    public boolean isViewAttached() {
        // The view counts as attached only when it has a context and the fragment is added to its
        // activity.
        return getContext() != null && isAdded();
    }

    @Override
    public boolean isViewDetached() {
        return isDetached();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void showRankTopDetail(boolean isLoadMore, List<MVSimple> list) {
        // A load-more result leaves the pull header alone. Only a refresh result closes it.
        if (!isLoadMore) {
            mFrameLayout.refreshComplete();
        }

        if (mFailedLLyt != null)
            mFailedLLyt.setVisibility(View.GONE);

        mFrameLayout.setVisibility(View.VISIBLE);
        // The first result creates the adapter with the column and list. Later results swap the
        // list and redraw all rows, after ending the recycler's own refresh state.
        if (mAdapter == null) {
            mAdapter = new MvRankTopDetailAdapter(getContext(), mMvColSimple, mPresenter, list);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mRecyclerView.refreshComplete();
            mAdapter.replaceData(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void remindRequestFailed(boolean isLoadMore, boolean showFailedDialog, boolean isNoMoreData) {
        if (!isLoadMore) {
            mFrameLayout.refreshComplete();
        } else {
            // Load-more ends with code 2 when no more data exists, -1 when a failure dialog is
            // wanted, and 0 otherwise. A failed refresh only closes the pull header.
            if (isNoMoreData) {
                mRecyclerView.loadMoreComplete(2);
            } else {
                mRecyclerView.loadMoreComplete(showFailedDialog ? -1 : 0);
            }
        }
    }

    @Override
    public void showEmptyView(String tip, boolean showFailedDialog) {
        // The switch to the empty view is delayed 900ms, and showFailedDialog true maps to arg1 0,
        // which selects the network failure tip.
        Message msg = mHandler.obtainMessage(MSG_WHAT_SHOW_EMPTY_VIEW, showFailedDialog ? 0 : 1, 0);
        mHandler.sendMessageDelayed(msg, 900);
        Logger.log().e(TAG, "showEmptyView: tip:" + tip);
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // Load-more is always closed with code 1 here, even when no adapter exists yet.
        mRecyclerView.loadMoreComplete(1);
    }

    @Override
    public void moveToPosition(int pos) {
        // The layout position is one past pos and is aligned to the top with zero offset. For
        // example, pos 4 scrolls layout position 5 to the top.
        mLayoutManager.scrollToPositionWithOffset(pos + 1, 0);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull is allowed only when the content cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The column id selects the data. isAutoRefresh tells the presenter whether the refresh
        // came from requestOrLoadData rather than from the user.
        mPresenter.refresh(mMvColSimple.id, frame.isAutoRefresh());
    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMore(mMvColSimple.id);
    }

    @Override
    public void onClick(View v) {
        // Tapping the failed view hides it and shows the frame again. It then reruns
        // requestOrLoadData, which restores data or starts an auto-refresh after 400ms.
        if (v == mFailedLLyt) {
            mFailedLLyt.setVisibility(View.GONE);
            mFrameLayout.setVisibility(View.VISIBLE);
            requestOrLoadData();
        }
    }

    @Override
    public void onDestroy() {
        // The pending request is cancelled and the broadcast is unregistered before the base class
        // tears down.
        mPresenter.cancelRequest();
        MvBroadCastMgr.getInstance().unRegisterBroadcast();
        super.onDestroy();
    }

    @Override
    public String getTitle() {
        return mMvColSimple.name;
    }

    @Override
    public void loadMoreData() {
        onLoadMore();
        // 开始刷新数据， 并进行标志
        mPresenter.isBroadcaseUpdate = true;
    }
}
