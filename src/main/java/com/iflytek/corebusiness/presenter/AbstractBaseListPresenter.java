/*
 * Drives a paged list. requestFirstPage sends the first-page params from createReqParams, keeps
 * the answer in mListResult and hands it to the view. requestNextPage asks for a following page
 * only while that result reports more, and merges each new page into it. One refresh request and
 * one load-more request are tracked: a new refresh cancels both, and cancelRequest or destroy
 * cancels whatever is pending. Subclasses supply the params and may override the result hooks.
 */
package com.iflytek.corebusiness.presenter;

import android.content.Context;
import android.content.Intent;

import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.params.AbsPBRequestParams;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseListResult;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.IBaseListPresenter;
import com.iflytek.lib.view.IBaseListView;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.lib.view.stats.StatsLocInfo;

/**
 * 分页列表的 presenter：第一页（刷新）与下一页的请求和结果
 */
public abstract class AbstractBaseListPresenter<V extends IBaseListView> extends AbstractBasePresenter<V>
        implements IBaseListPresenter, ActivityResultTask {
    protected BaseListResult mListResult;
    protected BaseRequest mRefreshRequest;
    protected BaseRequest mMoreRequest;

    public AbstractBaseListPresenter(Context context, V baseView, StatsLocInfo locInfo) {
        super(context, baseView, locInfo);
    }

    /**
     * @param isRefresh   是否刷新
     * @param isFirstPage 是否第一页
     */
    public abstract AbsPBRequestParams createReqParams(boolean isRefresh, boolean isFirstPage);

    @Override
    public void loadData() {
        requestFirstPage(false);
    }

    @Override
    public void requestFirstPage(boolean useCache) {
        // Both tracked requests are cancelled first, so no older request is left running alongside
        // the new first page.
        cancelRefresh();
        if (mMoreRequest != null) {
            mMoreRequest.cancel();
            mMoreRequest = null;
        }
        AbsPBRequestParams params = createReqParams(true, true);
        // A subclass may return null to skip the request; the view then gets no callback at all.
        if (params == null) {
            return;
        }
        mRefreshRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                // The field is cleared before the hook runs, so the hook sees no pending refresh.
                mRefreshRequest = null;
                onRefreshResult(result);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                mRefreshRequest = null;
                onRefreshFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void requestNextPage() {
        // With no first page yet, or when the last stored result reports no more, the view is told
        // there is no more and nothing is sent.
        if (mListResult == null || !mListResult.hasMore()) {
            mBaseView.onNoMore();
            return;
        }
        // Passes false, false so the subclass builds params for a following page.
        AbsPBRequestParams params = createReqParams(false, false);
        if (params == null) {
            return;
        }
        // Unlike the refresh path, mMoreRequest is not cleared when this request answers; it stays
        // set until the next refresh or cancel.
        mMoreRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
            @Override
            public void onResponse(BaseResult result) {
                onLoadMoreResult(result);
            }

            @Override
            public void onRequestFailed(int errorCode, String errorMsg) {
                onLoadMoreFailed(errorCode, errorMsg);
            }
        });
    }

    protected void onRefreshResult(BaseResult result) {
        // There are three outcomes. A successful list result goes to onRefreshSuccess. A result
        // flagged noMore shows the tips with code -4. Anything else, including null, is reported
        // as ERROR_PARSE with the server's retdesc when one exists.
        if (result != null && result.requestSuccess() && result instanceof BaseListResult) {
            onRefreshSuccess((BaseListResult) result);
        } else if (result != null && result.noMore()) {
            mBaseView.onRefreshErrorTips(-4, null);
        } else {
            onRefreshFailed(BaseRequest.ERROR_PARSE, result == null ? null : result.retdesc);
        }
    }

    protected void onRefreshSuccess(BaseListResult listResult) {
        mListResult = listResult;
        // The second argument is true when the first page already holds everything.
        mBaseView.onRefreshData(listResult.getList(), !listResult.hasMore());
    }

    protected void onRefreshFailed(int errorCode, String errorDesc) {
        mBaseView.onRefreshErrorTips(errorCode, errorDesc);
    }

    protected void onLoadMoreResult(BaseResult data) {
        if (data != null && data.requestSuccess() && data instanceof BaseListResult) {
            onLoadMoreSuccess((BaseListResult) data);
        } else if (data != null && data.noMore()) {
            mBaseView.onNoMore();
        } else {
            onLoadMoreFailed(BaseRequest.ERROR_PARSE, data == null ? null : data.retdesc);
        }
    }

    protected void onLoadMoreSuccess(BaseListResult listResult) {
        // If no first page was stored, this page becomes the list; otherwise it is merged into
        // mListResult, and the view receives the whole merged list, not just the new page.
        if (mListResult == null) {
            mListResult = listResult;
        } else {
            mListResult.merge(listResult);
        }
        // The no-more flag comes from the new page, not from the merged result.
        mBaseView.onLoadMoreData(mListResult.getList(), !listResult.hasMore());
    }

    protected void onLoadMoreFailed(int errorCode, String errorDesc) {
        mBaseView.onLoadMoreErrorTips(errorCode, errorDesc);
    }

    private void cancelRefresh() {
        if (mRefreshRequest != null) {
            mRefreshRequest.cancel();
            mRefreshRequest = null;
        }
    }

    @Override
    public void cancelRequest() {
        cancelRefresh();
        if (mMoreRequest != null) {
            mMoreRequest.cancel();
            mMoreRequest = null;
        }
    }

    @Override
    public void destroy() {
        cancelRequest();
    }

    /**
     * Empty: activity results are ignored unless a subclass overrides this.
     */
    @Override
    public void execute(int resultCode, Intent data) {
    }
}
