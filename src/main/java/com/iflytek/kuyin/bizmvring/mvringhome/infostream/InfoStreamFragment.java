/*
 * Shows the small-video list as a two-column grid inside a pull-to-refresh frame, with paging
 * through XRecyclerView. Every first-page load goes through PtrFrameLayout: requestOrLoadData,
 * clickRefreshTop and the retry tap all post autoRefresh, which leads to onRefreshBegin and then
 * the presenter's requestFirstPage. Results return through onRefreshData, onLoadMoreData and the
 * error callbacks. The adapter is created on the first successful refresh and reused afterwards. A
 * failure layout is inflated lazily from a ViewStub and swapped with the list, and the time the
 * page stays visible is sent as a stats event.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.infostream;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.iflytek.corebusiness.model.mv.IMvResourceItem;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoStreamFragment extends BaseFragment<InfoStreamContract.IInfoStreamPresenter>
        implements View.OnClickListener, InfoStreamContract.IInfoStreamView, XRecyclerView.LoadingListener, PtrHandler {
    private PtrFrameLayout mPtrFrameLayout;
    private XRecyclerView mRecyclerView;
    private InfoStreamAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private TextView mEmptyBtn;
    private TextView mEmptyTipsTv;
    private View mFailedLLyt;
    private ViewStub mFailedViewStub;
    /**
     * Set by clickRefreshTop, then read and cleared by onRefreshBegin, so only the refresh it
     * triggers counts as a click refresh.
     */
    private boolean mClickRefreshTop;
    /**
     * Time in milliseconds when the page was last shown; used to compute the stay duration once it
     * is hidden.
     */
    private long mVisiteTime;
    private StatsLocInfo mLocInfo;

    @Override
    public InfoStreamContract.IInfoStreamPresenter createPresenter(Bundle bundle, Bundle arguments, StatsLocInfo locInfo) {
        // Builds its own stats location rather than using the locInfo argument, and hands it to
        // the presenter.
        mLocInfo = new StatsLocInfo();
        mLocInfo.mLocPage = "1401";
        mLocInfo.mLocName = "小视频列表页";

        return new InfoStreamPresenter(getContext(), this, mLocInfo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.biz_mv_fragment_infostream, null);
        initView(baseView);
        return baseView;
    }

    private void initView(View view) {
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
        mPtrFrameLayout.setPtrHandler(this);
        mPtrFrameLayout.setKeepHeaderWhenRefresh(true);
        mRecyclerView = (XRecyclerView) view.findViewById(R.id.xrecyclerview);
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLoadingMoreEnabled(true);
        mRecyclerView.setLoadingListener(this);
        // When the view is recreated, an adapter from an earlier view is reattached, so loaded
        // data outlives the destroyed view.
        if (mAdapter != null) {
            mRecyclerView.setAdapter(mAdapter);
        }

        mFailedViewStub = (ViewStub) view.findViewById(R.id.vstub_query_failed);
        // Any earlier failure layout belongs to the old view hierarchy, so it is dropped here and
        // inflated again from the new stub when needed.
        mFailedLLyt = null;
    }

    @Override
    protected void requestOrLoadData() {
        mVisiteTime = System.currentTimeMillis();

        // The auto refresh is posted 200 ms later rather than run at once. onRefreshBegin then
        // sees mClickRefreshTop false, so requestFirstPage receives true.
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh();
            }
        }, 200);
    }

    @Override
    public void onRefreshData(List<?> dataList, boolean noMore) {
        if (isViewAttached()) {
            showFailedLayout(false, 0, null);
            if (mAdapter == null) {
                // The first data creates the adapter around the given list. The cast relies on
                // mPresenter being the InfoStreamPresenter that createPresenter returns.
                mAdapter = new InfoStreamAdapter(getContext(), (List<IMvResourceItem>) dataList, (InfoStreamPresenter) mPresenter);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mRecyclerView.refreshComplete();
                mAdapter.replaceData((List<IMvResourceItem>) dataList);
            }
            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.refreshComplete();
            }
            if (noMore) {
                mRecyclerView.a(false);
                mRecyclerView.loadMoreComplete(2);
            } else {
                mRecyclerView.loadMoreComplete(1);
            }
        }
    }

    protected void showFailedLayout(boolean show, final int errorCode, final String errorTip) {
        // Does nothing without an activity, since getResources and the view stub need an attached
        // fragment.
        if (getActivity() != null) {
            if (show) {
                initFailedLayout();
                if (mPtrFrameLayout != null) {
                    mPtrFrameLayout.setVisibility(View.GONE);
                }
                // Tapping the failure layout itself is the retry action handled in onClick.
                mFailedLLyt.setVisibility(View.VISIBLE);
                mFailedLLyt.setOnClickListener(this);
                Drawable reqFailedDrawable = null;
                // -4: 无数据, -2: 无网络
                if (-4 == errorCode) {
                    reqFailedDrawable = getResources().getDrawable(R.mipmap.lib_view_icon_empty_data);
                    mEmptyTipsTv.setText(R.string.lib_view_res_empty_tip);
                } else if (-2 == errorCode) {
                    reqFailedDrawable = getResources().getDrawable(R.mipmap.lib_view_icon_network_error);
                    mEmptyTipsTv.setText(R.string.lib_view_net_fail_tip);
                } else {
                    reqFailedDrawable = getResources().getDrawable(R.mipmap.lib_view_icon_load_failed);
                    mEmptyTipsTv.setText(R.string.lib_view_load_fail_tip);
                }
                // A non-empty tip replaces the default text chosen by error code, but the icon
                // still follows the code.
                if (StringUtil.isNotEmpty(errorTip)) {
                    mEmptyTipsTv.setText(errorTip);
                }
                mEmptyTipsTv.setCompoundDrawablesWithIntrinsicBounds(null, reqFailedDrawable, null, null);
                mEmptyBtn.setVisibility(View.GONE);

                // Empties the list so the adapter holds no stale items behind the failure layout.
                if (mAdapter != null) {
                    mAdapter.replaceData(null);
                }

                if (mRecyclerView != null) {
                    mRecyclerView.a(true);
                }
            } else {
                // Hiding only restores visibility; it does not reload any data.
                if (mPtrFrameLayout != null) {
                    mPtrFrameLayout.setVisibility(View.VISIBLE);
                }
                if (mFailedLLyt != null) {
                    mFailedLLyt.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLoadMoreData(List<?> data, boolean noMore) {
        if (isViewAttached()) {
            if (mAdapter != null) {
                // Only notifies the adapter, so new items must already be in the list it holds;
                // the data argument is not passed on.
                mAdapter.notifyDataSetChanged();
            }

            if (noMore) {
                mRecyclerView.a(false);
                mRecyclerView.loadMoreComplete(2);
            } else {
                mRecyclerView.loadMoreComplete(1);
            }

        }
    }

    @Override
    public void onRefreshErrorTips(final int errorCode, final String errorTip) {
        if (isViewAttached()) {
            // Closes the pull header at once and shows the failure layout 800 ms later.
            // isViewAttached is checked again inside the runnable because the view may be gone by
            // then.
            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.refreshComplete();
            }
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        showFailedLayout(true, errorCode, errorTip);
                    }
                }
            }, 800);
        }
    }

    @Override
    public void onLoadMoreErrorTips(final int errorCode, String errorTip) {
        if (isViewAttached()) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        // Error code -2 sets the footer state to -1, and any other code sets it to
                        // 0, after the same 800 ms delay as onRefreshErrorTips.
                        if (-2 == errorCode) {
                            mRecyclerView.loadMoreComplete(-1);
                        } else {
                            mRecyclerView.loadMoreComplete(0);
                        }
                    }
                }
            }, 800);
        }
    }

    @Override
    public void onNoRefresh() {
        if (isViewAttached() && mPtrFrameLayout != null) {
            mPtrFrameLayout.refreshComplete();
        }
    }

    @Override
    public void onNoRefresh(int errorCode) {
        // The header is always closed; only codes -1 and -2 produce a toast, and other codes end
        // silently.
        if (isViewAttached()) {
            if (mPtrFrameLayout != null) {
                mPtrFrameLayout.refreshComplete();
            }
            // -1: 服务端异常, -2: 无网络
            if (errorCode == -1) {
                toast(R.string.lib_view_server_exception_retry_later);
            } else if (errorCode == -2) {
                toast(R.string.lib_view_network_exception_check_network);
            }
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public void clickRefreshTop() {
        // Scrolls to the top, marks the next refresh as click-triggered, then posts autoRefresh
        // 200 ms later.
        scrollToPosition(0);
        mClickRefreshTop = true;
        mPtrFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrFrameLayout.autoRefresh();
            }
        }, 200);
    }

    @Override
    public void onNoMore() {
        if (isViewAttached()) {
            mRecyclerView.a(false);
            mRecyclerView.loadMoreComplete(2);
        }
    }

    private void initFailedLayout() {
        // A ViewStub can be inflated only once, so the stub is dropped after inflating and
        // mFailedLLyt guards later calls.
        if (mFailedLLyt == null) {
            mFailedLLyt = mFailedViewStub.inflate();
            mEmptyTipsTv = (TextView) mFailedLLyt.findViewById(R.id.tv_empty);
            mEmptyBtn = (TextView) mFailedLLyt.findViewById(R.id.btn_empty);
            mFailedViewStub = null;
        }
    }

    @Override
    public void onRefreshItem(int index) {
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onRefreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Checks mRecyclerView instead of the content argument, so a pull starts only when the
        // list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // The argument is true only for an automatic refresh not started by clickRefreshTop.
        // requestOrLoadData and the retry tap give true; clickRefreshTop gives false; a manual
        // pull gives false because isAutoRefresh is false.
        mPresenter.requestFirstPage(!mClickRefreshTop && frame.isAutoRefresh());
        mPresenter.setIsClickRefresh(mClickRefreshTop);
        // Cleared so that a later pull is not taken as a click refresh.
        mClickRefreshTop = false;

    }

    @Override
    public void onLoadMore() {
        // Called by XRecyclerView when its footer asks for the next page.
        mPresenter.requestNextPage();
    }

    @Override
    protected void onViewVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // 记录页面显示时间
            mVisiteTime = System.currentTimeMillis();
        } else {
            // 计算页面停留时间
            if (mVisiteTime > 0) {
                Map<String, String> content = new HashMap<>();
                content.put("d_duration", (System.currentTimeMillis() - mVisiteTime) + "ms");
                StatsHelper.onOptPageEvent("FT58001", content, null);
            }
        }
    }


    @Override
    public void onClick(View view) {
        // A retry tap hides the failure layout, shows the list frame and auto refreshes after 100
        // ms, which reaches requestFirstPage with true.
        if (view == mFailedLLyt) {
            showFailedLayout(false, 0, null);
            mPtrFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrFrameLayout.autoRefresh();
                }
            }, 100);
        }
    }
}
