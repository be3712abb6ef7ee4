/*
 * Shows a ranking list in a pull-to-refresh RecyclerView, fetching the first page of up to 100
 * entries on every resume and every pull, and further pages when the list reaches its end. Each
 * request goes to mRequestQueue with this fragment as callback, and onVolleyResponse routes by
 * request id: 99999 appends a page to mResult, 240 passes the result to requestCompleted. mResult
 * is the shared state behind the adapter, paging and error display; while it is null, failures
 * show the network-error layout, otherwise the current list stays. mRequestingMore keeps page
 * requests from overlapping.
 */
package com.iflytek.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.android.volley.toolbox.h;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.common.utils.j;
import com.iflytek.http.d;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.r;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.rank.c;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.BaseFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.adapter.b;
import com.iflytek.voiceshow.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 热榜
 * 
 */
public class RankTopFragment extends BaseFragment implements View.OnClickListener,
        r.a, b.c, XRecyclerView.LoadingListener, PtrHandler {

    /** 加载更多的请求标识 **/
    private static final int REQUEST_MORE = 99999;

    /**
     * 当加载数据更新列表时，锁定更新
     */
    private boolean mIsUpdatingList = false;

    /** 开始加载数据 **/
    private static final int MSG_LOAD_DATA = 100003;

    /**
     * Posted to mHandler so handleMessage stops the pull-to-refresh header.
     */
    private static final int ONREFRESH_COMPLETE = 100002;

    private com.android.volley.h mRequestQueue;

    /** 是否正在加载数据 **/
    private boolean mIsLoadingData = false;

    /** 标记当前是否正处于请求更多数据的状态 **/
    private boolean mRequestingMore = false;

    /**
     * Replaced by setAdapter on each full load; page loads only notify it.
     */
    private b mAdapter;
    private PtrClassicFrameLayout mPtrFrame;
    private XRecyclerView mRankTopRV;
    private LinearLayoutManager mRankTopLM;
    private ViewStub mEmptyStub; // 空布局的占位
    private View mEmptyLayout; // 提示信息
    private TextView mEmptyTipTv; // 提示文字
    /**
     * Latest non-empty result with later pages merged in; null means no list is shown.
     */
    private RankTopResult mResult;

    public RankTopFragment() {
        mRequestQueue = h.a(MyApplication.a());
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Shows whatever mResult already holds, then autoRefresh triggers onRefreshBegin,
            // which requests fresh data.
            case MSG_LOAD_DATA: {
                mIsLoadingData = false;
                if (mResult != null) {
                    setAdapter();
                    mRankTopRV.setLoadingMoreEnabled(mResult.hasMore());
                }

                mPtrFrame.autoRefresh();
                break;
            }
            case ONREFRESH_COMPLETE: {
                mPtrFrame.refreshComplete();
                break;
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = LayoutInflater.from(MyApplication.a()).inflate(R.layout.tab_rank_top_layout, null,
                false);
        mEmptyStub = (ViewStub) convertView.findViewById(R.id.view_stub);
        mPtrFrame = (PtrClassicFrameLayout) convertView.findViewById(R.id.rotate_header_web_view_frame);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
        mPtrFrame.setPtrHandler(this);
        mPtrFrame.refreshComplete();

        mRankTopRV = (XRecyclerView) convertView.findViewById(R.id.rank_top_rv);
        mRankTopLM = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRankTopRV.setHasFixedSize(true);
        mRankTopRV.setLayoutManager(mRankTopLM);
        mRankTopRV.setLoadingListener(this);
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume requests the first page again, so a successful reply replaces the list.
        requestranktop();
    }

    private void requestranktop() {
        c requestranktop = new c();
        requestranktop.setPageSize("100");
        mRequestQueue.a(r.a(requestranktop, this));
    }

    /**
     * 请求更多数据
     * 
     * @return 是否有更多数据可请求
     */
    private boolean requestmoreRanktop() {

        // Reports true while a page request is in flight so onLoadMore does not toast that there
        // is no more.
        if (mRequestingMore) {
            return true;
        }

        // Without a result or further pages, false tells onLoadMore to finish and toast.
        if (mResult == null) {
            return false;
        }

        if (!mResult.hasMore()) {
            return false;
        }

        // Set before enqueueing; cleared by the response or by cancelAllRequest.
        mRequestingMore = true;
        // Asks for the page after the last one, e.g. pageIndex 2 gives page 3, under the same page
        // id and the REQUEST_MORE id so the response is recognised.
        c requestranktop = new c();
        // 下一页
        requestranktop.setPage(mResult.getPageIndex() + 1);

        // 保持跟上次相同的page_id
        requestranktop.setPageId(mResult.getPageId());

        requestranktop.setRequestTypeId(REQUEST_MORE);

        mRequestQueue.a(r.a(requestranktop, this));

        return true;
    }

    @Override
    public void onVolleyResponse(BaseResult response, int requestId, boolean hasError) {

        // Posted first, for every response, so the refresh header stops even on errors.
        mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
        stopTimer(requestId);

        // Cleared before the error check so a failed page request does not block later ones.
        if (requestId == REQUEST_MORE) {
            mRequestingMore = false;
        }

        // On failure an existing list is left as is; only an empty screen shows the network-error
        // tip.
        if (hasError || (response == null)) {

            mPtrFrame.refreshComplete();
            if (mResult == null) {
                setNetWorkErrorTip(true);
            }
            return;
        }

        // Page responses arrive with id 99999, the value of REQUEST_MORE.
        if (99999 == requestId) {
            if (requestId == REQUEST_MORE) {
                mPtrFrame.refreshComplete();
                if (response.requestSuccess()) {
                    RankTopResult themes2 = (RankTopResult) response;
                    // The new page goes to merge first, then its tops are appended to
                    // mResult.tops; the adapter is notified rather than rebuilt.
                    mResult.merge(themes2);

                    mResult.tops.addAll(themes2.tops);
                    mAdapter.notifyDataSetChanged();

                    // Turns off load-more once the last page has arrived.
                    mRankTopRV.setLoadingMoreEnabled(mResult.hasMore());
                } else {
                    if (j.b(response.getReturnDesc())) {
                        toast(response.getReturnDesc());
                    }
                }
            }

        } // 其他
        else {
            // 240 is the other id this fragment cancels; its response replaces the list via
            // requestCompleted.
            if (requestId == 240) {
                mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
                requestCompleted((RankTopResult) response);

            }
        }

    }

    /**
     * Handles four cases: non-empty tops become mResult, are cached and shown; empty tops with
     * needShowCacheData keep the current list and toast, or show the empty tip if nothing is
     * shown; other empty tops clear mResult, the adapter and the cache and show the tip; a null
     * result shows the network error only when nothing is shown.
     */
    private void requestCompleted(RankTopResult result) {
        if (result != null) {
            if (result.tops != null && !result.tops.isEmpty()) {

                this.mResult = result;
                CacheForEverHelper.a(mResult);

                if (mResult.tops != null) {
                    setAdapter();
                    setEmptyViewVisibility(false, null);

                    mPtrFrame.refreshComplete();
                    mRankTopRV.setLoadingMoreEnabled(mResult.hasMore());
                    return;
                } else {

                    // 这种结构从头到尾应该不可能出现
                    setNetWorkErrorTip(true);
                    return;
                }

            } else {

                if (result.needShowCacheData()) {
                    if (mResult != null && !mResult.tops.isEmpty()) {
                        toast(R.string.no_resource_try_refresh_again);
                    } else {
                        setEmptyViewVisibility(true,
                                mActivity.getString(R.string.no_resource_try_click_again));

                    }
                } else {
                    mResult = null;
                    setAdapter();
                    // 如果服务器已经返回空的数据，应该要清除缓存
                    CacheForEverHelper.o();
                    setEmptyViewVisibility(true, mActivity.getString(R.string.no_resource_try_click_again));
                }

            }
        } else {

            if (mResult == null) {
                setNetWorkErrorTip(true);
            }
        }
    }

    /**
     * Builds a new adapter on each call; with no result it is given a null list.
     */
    private void setAdapter() {
        if (mResult != null && mResult.tops != null) {
            mAdapter = new b(mActivity, mResult.tops, this);
            mRankTopRV.setAdapter(mAdapter);

        } else {
            mAdapter = new b(mActivity, null, this);
            mRankTopRV.setAdapter(mAdapter);
        }
    }

    // 设置网络连接错误的显示隐藏
    private void setNetWorkErrorTip(boolean show) {
        setEmptyViewVisibility(show,

        mActivity.getString(R.string.net_fail_tip));
    }

    /**
     * The empty layout and the list are never visible together: showing one hides the other.
     */
    private void setEmptyViewVisibility(boolean show, String tip) {

        if (show) {
            if (mEmptyLayout == null) {
                // The stub is inflated only on first show and then dropped, since a ViewStub can
                // be inflated just once; later calls reuse mEmptyLayout.
                mEmptyLayout = mEmptyStub.inflate();
                mEmptyLayout.setPadding(

                0,
                        com.iflytek.common.utils.b.a(45.0F, mActivity),

                        0, 0);
                mEmptyTipTv = (TextView) mEmptyLayout.findViewById(R.id.empty_image);

                mEmptyStub = null;
                // Taps on the empty layout go to onClick.
                mEmptyLayout.setOnClickListener(this);
            }
            mEmptyLayout.setVisibility(View.VISIBLE);
            mRankTopRV.setVisibility(View.GONE);

            mEmptyTipTv.setText(tip);
        } else {
            if (mEmptyLayout != null) {
                mEmptyLayout.setVisibility(View.GONE);
            }
            mRankTopRV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on the view with id empty_layout starts autoRefresh, which calls
            // onRefreshBegin and requests again.
            case R.id.empty_layout:
                mPtrFrame.autoRefresh();
                break;
        }
    }

    @Override
    protected void cancelAllRequest() {
        super.cancelAllRequest();
        // Cancels both request ids and resets the flag, so a cancelled page request cannot block
        // later load-more calls.
        d.a(Integer.valueOf(99999));
        d.a(Integer.valueOf(240));
        mRequestingMore = false;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pulling is allowed only while the list cannot scroll further up.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRankTopRV, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {

        requestranktop();
    }

    @Override
    public void onLoadMore() {

        // False means no page could be requested, so the refresh is completed and the user is told
        // there is no more.
        if (!requestmoreRanktop()) {
            mHandler.obtainMessage(ONREFRESH_COMPLETE).sendToTarget();
            toast(R.string.toast_no_more);
        }
    }

    @Override
    public void onClickRankTop(int position, RankTop rankTop) {

        // Opens the detail screen in BaseFragmentActivity hosting RankTopDetailFragment with the
        // tapped item, using push animations when the host is an AnimationActivity.
        Intent intent = new Intent(mActivity, BaseFragmentActivity.class);
        intent.putExtra("fragment_class_name", RankTopDetailFragment.class.getName());
        intent.putExtra("key_page_name", "com.iflytek.ui.act.RankTopDetailActivity");
        intent.putExtra("ranktop", rankTop);
        if (mActivity instanceof AnimationActivity) {
            AnimationActivity animationActivity = (AnimationActivity) mActivity;
            animationActivity.startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        } else {
            mActivity.startActivity(intent);
        }
    }

}
