/*
 * Fragment that shows one sub-column's resources in a two-column grid inside a pull-to-refresh
 * frame, with load-more from XRecyclerView. onCreate reads the column and paging values from its
 * arguments and builds CategoryResourcePresenterImpl, passing itself as the view the presenter
 * calls back. showResourceList installs a new adapter. The remind methods end the refresh and
 * load-more states. showEmptyView posts a delayed message that handleMessage turns into an empty
 * or error panel in place of the list. The first load runs through requestOrLoadData: restore the
 * saved view if possible, otherwise auto-refresh. An auto-refresh loads the cache and then
 * requests fresh data.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvring.MvBroadCastMgr;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.inter.IMvBroadcastInter;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.divider.HorizontalDividerItemDecoration;
import com.iflytek.lib.view.divider.VerticalDividerItemDecoration;
import com.iflytek.lib.view.inter.IListViewBackTop;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

public class CategoryResourceListFragment extends BaseFragment implements
        View.OnClickListener,
        IMvBroadcastInter,
        ResourceListContract.CategoryResourceView,
        IListViewBackTop,
        XRecyclerView.LoadingListener,
        PtrHandler {
    private static final String TAG = "CategoryResourceListFra";
    /**
     * These codes travel as arg1 of MSG_WHAT_show_EMPTY_VIEW and choose the icon and text in
     * handleMessage.
     */
    private static int EMPTY_TYPE_RETURN_EMPTY = 0;//返回空数据代码
    private static int EMPTY_TYPE_NET_ERROR = 1;//网络错误
    private static int EMPTY_TYPE_LOADING_FAILED = 2;//加载失败
    /**
     * bundle参数：参数列表：{@link MVColumnSimple}子专栏的栏目相关信息
     */
    public static final String BUNDLE_ARG_MV_COLUMN = "bundle_arg_mv_column";
    /**
     * These keys are written only by createNewInstance and read only in onCreate, where they
     * become presenter constructor arguments.
     */
    private static final String BUNDLE_ARG_SUB_COLUMN_PX = "bundle_arg_sub_column_px";
    private static final String BUNDLE_ARG_SUB_COLUMN_TOTAL = "bundle_arg_sub_column_total";
    private static final String BUNDLE_ARG_TAB_NO = "bundle_arg_tab_no";

    private static final int MSG_WHAT_show_EMPTY_VIEW = 100;
    private CategoryResourcePresenterImpl mPresenter;
    private MVColumnSimple mMvColumn;
    private XRecyclerView mRecyclerView;
    private ViewStub mViewStub;
    private GridLayoutManager layoutManager;
    private CategoryResourceListAdapter mAdapter;
    private View mFailedLLyt;
    private TextView mEmptyTipsTv;
    private PtrFrameLayout mFrameLayout;

    /**
     * Arguments go into the Bundle so the fragment can be rebuilt with the same column after
     * recreation. The stats entry that onCreate reads under "bundle_argument_entry_stats" is not
     * set here, so it is null unless the caller adds it.
     */
    public static CategoryResourceListFragment createNewInstance(MVColumnSimple mVColumn, long subColumnPx,
                                                                 long total, int tabNo) {
        CategoryResourceListFragment fragment = new CategoryResourceListFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(BUNDLE_ARG_MV_COLUMN, mVColumn);
        arg.putLong(BUNDLE_ARG_SUB_COLUMN_PX, subColumnPx);
        arg.putLong(BUNDLE_ARG_SUB_COLUMN_TOTAL, total);
        arg.putInt(BUNDLE_ARG_TAB_NO, tabNo);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public String getTitle() {
        return mMvColumn != null ? mMvColumn.name : "";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        if (argument != null) {
            mMvColumn = (MVColumnSimple) argument.getSerializable(BUNDLE_ARG_MV_COLUMN);
            // Without a column the host activity is finished and mPresenter stays null.
            // onViewVisibleChanged and onDestroy check for a null presenter before using it.
            if (mMvColumn == null) {
                Logger.log().e("mvColumn is null, fragment will finish by itself.");
                getActivity().finish();
                return;
            }
            mPresenter = new CategoryResourcePresenterImpl(getContext(), mHandler, this, mMvColumn,
                    argument.getLong(BUNDLE_ARG_SUB_COLUMN_PX),
                    argument.getLong(BUNDLE_ARG_SUB_COLUMN_TOTAL),
                    argument.getInt(BUNDLE_ARG_TAB_NO),
                    this,
                    this);
            mPresenter.setEntryInfo((StatsEntryInfo) argument.getSerializable("bundle_argument_entry_stats"));
            // The saved state is restored only after the presenter exists, because the presenter
            // holds all list state.
            if (savedInstanceState != null) {
                mPresenter.restoreInstanceState(savedInstanceState);
            }
        } else {
            Logger.log().e("argument is null, fragment will finish by itself.");
            getActivity().finish();
            return;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_col_res_fragment_layout, container, false);
        mFrameLayout = view.findViewById(R.id.ptr_frame);
        // The header stays visible while a refresh runs. It hides when refreshComplete is called
        // from showResourceList, the remind methods or the empty-view message.
        mFrameLayout.setKeepHeaderWhenRefresh(true);
        mFrameLayout.setPtrHandler(this);

        mRecyclerView = view.findViewById(R.id.col_res_xrclv);
        layoutManager = new GridLayoutManager(getContext(), 2);
        // Types 3 and 4 take the whole row, and every other type, including the placeholder, takes
        // one column. Before an adapter exists, every position takes one column.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                int spanSize = 1;
                if (mAdapter != null) {
                    int viewType = mAdapter.getItemViewType(i);
                    switch (viewType) {
                        case 3:
                        case 4:
                            spanSize = layoutManager.getSpanCount();
                            break;
                        default:
                            spanSize = 1;
                            break;
                    }
                }
                return spanSize;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        HorizontalDividerItemDecoration.Builder dividerHBuilder = new HorizontalDividerItemDecoration.Builder(getContext());
        dividerHBuilder.drawable(R.drawable.biz_mv_category_divider);
        VerticalDividerItemDecoration.Builder dividerVBuilder = new VerticalDividerItemDecoration.Builder(getContext());
        dividerVBuilder.drawable(R.drawable.biz_mv_category_divider);
        mRecyclerView.addItemDecoration(dividerHBuilder.build());
        mRecyclerView.addItemDecoration(dividerVBuilder.build());
        mRecyclerView.setLoadingMoreEnabled(true);
        // Load-more reaches onLoadMore through this listener.
        mRecyclerView.setLoadingListener(this);
        // The failure panel stays uninflated until the first empty-view message needs it.
        mViewStub = view.findViewById(R.id.vstub_query_failed);
        return view;
    }

    @Override
    protected void requestOrLoadData() {
        // optViewCategoryResList runs at once, while this block runs 200 ms later. If the
        // presenter cannot restore an earlier view, autoRefresh starts a refresh that arrives in
        // onRefreshBegin with isAutoRefresh true. This runnable does not check mPresenter for
        // null.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mPresenter.restoreView()) {
                    mFrameLayout.autoRefresh();
                }
            }
        }, 200);
        if (mPresenter != null) {
            mPresenter.optViewCategoryResList();
        }
    }

    /**
     * 显示状态Visibility发生变化
     *
     * @param visibility false：隐藏状态；true：显示状态；
     */
    @Override
    protected void onViewVisibleChanged(boolean visibility) {
        super.onViewVisibleChanged(visibility);
        // optViewCategoryResList is called on every change to visible, not only the first.
        if (visibility) {
            if (mPresenter != null) {
                mPresenter.optViewCategoryResList();
            }
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_WHAT_show_EMPTY_VIEW:
                // The refresh header is closed first, because the frame is hidden below.
                mFrameLayout.refreshComplete();
                // A ViewStub can be inflated only once. Setting the stub to null afterwards makes
                // later messages reuse mFailedLLyt instead of inflating again.
                if (mViewStub != null) {
                    mFailedLLyt = mViewStub.inflate();
                    mEmptyTipsTv = mFailedLLyt.findViewById(R.id.tv_empty);
                    mFailedLLyt.setOnClickListener(this);
                    mViewStub = null;
                }
                if (mFailedLLyt != null) {
                    Drawable drawable;
                    // arg1 selects the panel: 0 gives the empty-data icon and text, 1 the
                    // network-error pair, and any other value the load-failed pair.
                    if (msg.arg1 == EMPTY_TYPE_RETURN_EMPTY) {
                        drawable = getResources().getDrawable(R.mipmap.lib_view_icon_empty_data);
                        mEmptyTipsTv.setText(R.string.lib_view_res_empty_tip);
                    } else if (msg.arg1 == EMPTY_TYPE_NET_ERROR) {
                        drawable = getResources().getDrawable(R.mipmap.lib_view_icon_network_error);
                        mEmptyTipsTv.setText(R.string.lib_view_net_fail_tip);
                    } else {
                        drawable = getResources().getDrawable(R.mipmap.lib_view_icon_load_failed);
                        mEmptyTipsTv.setText(R.string.lib_view_load_fail_tip);
                    }
                    mEmptyTipsTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                }
                mFailedLLyt.setVisibility(View.VISIBLE);
                mFrameLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is kept by the presenter, which onCreate passes back to restoreInstanceState on
        // recreation.
        mPresenter.saveInstanceState(outState);
    }

    @Override
    public boolean isViewAttached() {
        // The view counts as attached only while the fragment is added and has a context.
        return getContext() != null && isAdded();
    }

    @Override
    public boolean isViewDetached() {
        return isDetached();
    }

    @Override
    public void showResourceList(boolean isFromCache, List<IMvResourceItem> list) {
        // Only a network result closes the refresh header; a cache result leaves it running until
        // the request answers.
        if (!isFromCache) {
            mFrameLayout.refreshComplete();
        }
        if (mFailedLLyt != null) {
            mFailedLLyt.setVisibility(View.GONE);
        }
        mFrameLayout.setVisibility(View.VISIBLE);
        // Each call replaces the adapter, so the grid starts again from the given list.
        // notifyDataSetChanged and refreshItem then reuse this adapter for later changes.
        mAdapter = new CategoryResourceListAdapter(getContext(), list, mPresenter);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void notifyDataSetChanged() {
        final XRecyclerView recyclerView = mRecyclerView;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // This always ends load-more with code 1. remindGetDataFailed uses -1, 0 or 2, and
        // remindNoMoreData uses 2.
        recyclerView.loadMoreComplete(1);
    }

    @Override
    public void refreshItem(int position) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void remindGetDataFailed(boolean isEmptyData, String failedReason) {
        mFrameLayout.refreshComplete();
        if ("type_net_error".equals(failedReason)) {//网络错误
            if (isEmptyData) {
                toast(R.string.lib_view_network_exception_check_network);
            } else {
                mRecyclerView.loadMoreComplete(-1);
            }
        } else if ("type_return_empty".equals(failedReason)) {//返回数据为空
            if (!isEmptyData) {
                mRecyclerView.loadMoreComplete(2);
            }
        } else {//其他异常
            if (isEmptyData) {
                toast(R.string.lib_view_server_exception_retry_later);
            } else {
                mRecyclerView.loadMoreComplete(0);
            }
        }
    }

    @Override
    public void showEmptyView(String extraType, String failedReason) {
        Message msg = null;
        if ("type_return_empty".equals(failedReason)) {//网络返回空数据;
            msg = mHandler.obtainMessage(MSG_WHAT_show_EMPTY_VIEW, EMPTY_TYPE_RETURN_EMPTY, 0);
        } else if ("type_net_error".equals(failedReason)) {//网络错误
            msg = mHandler.obtainMessage(MSG_WHAT_show_EMPTY_VIEW, EMPTY_TYPE_NET_ERROR, 0);
        } else {//加载失败
            msg = mHandler.obtainMessage(MSG_WHAT_show_EMPTY_VIEW, EMPTY_TYPE_LOADING_FAILED, 0);
        }
        // The panel appears after 900 ms through handleMessage, which also closes the refresh
        // header then.
        mHandler.sendMessageDelayed(msg, 900);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void remindNoMoreData() {
        mFrameLayout.refreshComplete();
        mRecyclerView.loadMoreComplete(2);
    }

    @Override
    public void goToPosition(int position) {
        if (layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the failure panel retries: the list frame is shown again and the whole
        // first-load sequence runs.
        if (v == mFailedLLyt) {
            mFrameLayout.setVisibility(View.VISIBLE);
            mFailedLLyt.setVisibility(View.GONE);
            requestOrLoadData();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The library default permits a pull only when the content is already scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(final PtrFrameLayout frame) {
        // An auto-refresh loads the cache and starts a request at once, then posts refresh to a
        // later handler turn. isAutoRefresh is read again when that runnable runs. A manual pull
        // goes straight to refresh.
        if (frame.isAutoRefresh()) {
            mPresenter.loadCacheAndRequest(mMvColumn.id);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mPresenter.refresh(mMvColumn.id, frame.isAutoRefresh());
                }
            });

        } else {
            mPresenter.refresh(mMvColumn.id, frame.isAutoRefresh());
        }
    }

    @Override
    public void onLoadMore() {
        Logger.log().e(TAG, "onLoadMore: 加载更多");
        mPresenter.loadMore(mMvColumn.id);
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled and the broadcast is unregistered before super.onDestroy.
        if (mPresenter != null) {
            mPresenter.cancelRequest();
        }
        MvBroadCastMgr.getInstance().unRegisterBroadcast();
        super.onDestroy();
    }

    @Override
    public void loadMoreData() {
        // The presenter flag marks this load-more as coming from a broadcast. It is set before the
        // usual onLoadMore path, so loadMore sees it.
        mPresenter.mIsBroadCastUpdate = true;
        onLoadMore();
    }
}
