/*
 * Wires a paged list screen to its presenter. onCreateView inflates the layout, and initView finds
 * the refresh frame, the recycler and the failure stub. It routes a pull to
 * requestFirstPage(false) and the end of the list to requestNextPage. The presenter answers
 * through the IBaseListView callbacks. These end the refresh animation, build the adapter on the
 * first data and afterwards only replace its items, and switch between the list and the failure
 * layout. The failure layout is inflated once, on first need. While it shows, the refresh frame is
 * hidden; tapping it hides it again and asks for the first page.
 */
package com.iflytek.lib.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.inter.IRefreshParentChecker;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * A paged list page: pull to refresh (ptr_frame) over an XRecyclerView (xrecyclerview) that asks
 * for the next page at its end, and a failed/empty layout (vstub_query_failed) whose click asks
 * for the first page again. The presenter does the requests and answers through IBaseListView.
 * Failure codes: -1 timeout and -2 no network show the network tip, -4 shows the given text as
 * an empty page, others the load failure tip.
 */
public abstract class BaseListFragment<P extends IBaseListPresenter> extends BaseFragment<P>
        implements IBaseListView, XRecyclerView.LoadingListener, View.OnClickListener {
    /**
     * Null until the first onRefreshData; the load-more and error callbacks treat null as an empty
     * list.
     */
    protected BaseListAdapter mAdapter;
    protected XRecyclerView mRecyclerView;
    protected PtrFrameLayout mPtrFrameLayout;
    protected RecyclerView.LayoutManager mLayoutManager;
    /**
     * Null until initFailedLayout inflates the stub; after that this view is reused for every
     * failure.
     */
    protected View mFailedLLyt;
    protected TextView mEmptyTipsTv;
    protected TextView mEmptyBtn;
    private ViewStub mFailedStub;

    /**
     * Called once, on the first onRefreshData, with that page's list; later data goes through
     * replaceData on the same adapter.
     */
    public abstract BaseListAdapter createAdapter(List<?> items);

    /**
     * A replacing layout must contain xrecyclerview, which initView uses unchecked; ptr_frame and
     * vstub_query_failed may be absent, as both are null-checked.
     */
    protected int getLayoutId() {
        return R.layout.lib_view_fragment_base_list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        return root;
    }

    protected void initView(View root) {
        mPtrFrameLayout = (PtrFrameLayout) root.findViewById(R.id.ptr_frame);
        mRecyclerView = (XRecyclerView) root.findViewById(R.id.xrecyclerview);
        mFailedStub = (ViewStub) root.findViewById(R.id.vstub_query_failed);
        mLayoutManager = initLayoutManager();
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Scrolling to the end of the list reaches onLoadMore through this listener.
        mRecyclerView.setLoadingListener(this);
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Delegates to the outer method so subclasses can change the check without
                    // replacing the handler.
                    return BaseListFragment.this.checkCanDoRefresh(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    if (mPresenter != null) {
                        // The pull header keeps spinning until onRefreshData, onRefreshErrorTips
                        // or onNoRefresh calls refreshComplete.
                        mPresenter.requestFirstPage(false);
                    }
                }
            });
        }
    }

    /**
     * Whether a pull may start a refresh now; pages nested in a scrolling parent also ask it.
     */
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // By default a refresh may start only when the content is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Pages nested in a scrolling parent take the parent's check here; a plain list has none.
     */
    public void setRefreshParentChecker(IRefreshParentChecker checker) {
    }

    protected RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    @Override
    protected void requestOrLoadData() {
        // With a null presenter nothing is loaded and no callback comes back.
        if (mPresenter != null) {
            mPresenter.loadData();
        }
    }

    @Override
    public void onLoadMore() {
        if (mPresenter != null) {
            mPresenter.requestNextPage();
        }
    }

    /**
     * Called on every first-page answer (data, error or no change), so the pull header does not
     * stay open.
     */
    private void refreshComplete() {
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onRefreshData(List<?> list, boolean noMore) {
        refreshComplete();
        // The failure layout is hidden before the list is filled, so the refresh frame is visible
        // again.
        showFailedLayout(false, 0, null);
        if (mAdapter == null) {
            mAdapter = createAdapter(list);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.replaceData(list);
        }
        mRecyclerView.refreshComplete();
        if (noMore) {
            // State 2 marks that no pages remain; without noMore the footer is left as
            // refreshComplete set it.
            mRecyclerView.loadMoreComplete(2);
        }
    }

    @Override
    public void onLoadMoreData(List<?> list, boolean noMore) {
        if (mAdapter != null) {
            // The list replaces all items, so it must hold every page loaded so far, not just the
            // new one; with no adapter yet the data is dropped.
            mAdapter.replaceData(list);
        }
        // State 2 means no pages remain and 1 means more may follow.
        mRecyclerView.loadMoreComplete(noMore ? 2 : 1);
    }

    @Override
    public void onRefreshErrorTips(int errorCode, String errorTips) {
        refreshComplete();
        // An empty first page (-4) leaves nothing of the list it was to replace.
        if (errorCode == -4 && mAdapter != null) {
            mAdapter.replaceData(new ArrayList<>());
        }
        // Example: with 10 items shown, code -2 keeps the list and only toasts the tip. With -4
        // the items are cleared first, so the count is 0 and the empty page shows instead.
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            showFailedLayout(true, errorCode, errorTips);
        } else if (errorTips != null) {
            toast(errorTips);
        }
    }

    @Override
    public void onLoadMoreErrorTips(int errorCode, String errorTips) {
        // Code -2 (no network) gives footer state -1; any other failure gives 0.
        mRecyclerView.loadMoreComplete(errorCode == -2 ? -1 : 0);
        if (errorTips != null) {
            toast(errorTips);
        }
    }

    @Override
    public void onNoMore() {
        // Same end state as noMore in the data callbacks, without new items.
        mRecyclerView.loadMoreComplete(2);
    }

    @Override
    public void onNoRefresh() {
        // Ends the pull when the first page did not change; the adapter and the failure layout are
        // left as they are.
        refreshComplete();
    }

    @Override
    public void onRefreshItem(int index) {
        if (mAdapter != null) {
            // index goes straight to notifyItemChanged, so it must be an adapter position.
            mAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onRefreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected void initFailedLayout() {
        // The null check on mFailedLLyt keeps the stub from being inflated twice; with no stub in
        // the layout the view stays null, and showFailedLayout then returns early.
        if (mFailedLLyt == null && mFailedStub != null) {
            mFailedLLyt = mFailedStub.inflate();
            mEmptyTipsTv = (TextView) mFailedLLyt.findViewById(R.id.tv_empty);
            mEmptyBtn = (TextView) mFailedLLyt.findViewById(R.id.btn_empty);
        }
    }

    /**
     * With show false it hides the failure view, if one was inflated, and shows the refresh frame,
     * ignoring errorCode and errorMsg. Example: code -1 picks the network icon and tip and ignores
     * errorMsg; code -4 with a null message falls back to the default empty text.
     */
    protected void showFailedLayout(boolean show, int errorCode, String errorMsg) {
        if (!show) {
            if (mFailedLLyt != null) {
                mFailedLLyt.setVisibility(View.GONE);
            }
            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.setVisibility(View.VISIBLE);
            }
            return;
        }
        initFailedLayout();
        if (mFailedLLyt == null) {
            return;
        }
        int icon;
        String tip;
        if (errorCode == -1 || errorCode == -2) {
            icon = R.mipmap.lib_view_icon_network_error;
            tip = getString(R.string.lib_view_net_fail_tip);
        } else if (errorCode == -4) {
            icon = R.mipmap.lib_view_icon_empty_data;
            tip = errorMsg != null ? errorMsg : getString(R.string.lib_view_res_empty_tip);
        } else {
            icon = R.mipmap.lib_view_icon_load_failed;
            tip = getString(R.string.lib_view_load_fail_tip);
        }
        mEmptyTipsTv.setText(tip);
        mEmptyTipsTv.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // The button stays hidden; the whole layout is the click target instead.
        mEmptyBtn.setVisibility(View.GONE);
        // onClick checks that the tapped view is this layout before reloading.
        mFailedLLyt.setOnClickListener(this);
        mFailedLLyt.setVisibility(View.VISIBLE);
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mFailedLLyt && mPresenter != null) {
            // Hidden before the request, so the refresh frame is visible while reloading.
            showFailedLayout(false, 0, null);
            mPresenter.requestFirstPage(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled before the presenter is destroyed.
        if (mPresenter != null) {
            mPresenter.cancelRequest();
            mPresenter.destroy();
        }
    }

    protected boolean isListEmpty() {
        // True before any adapter exists or when the adapter's item list is empty.
        return mAdapter == null || ListUtils.size(mAdapter.mItems) == 0;
    }
}
