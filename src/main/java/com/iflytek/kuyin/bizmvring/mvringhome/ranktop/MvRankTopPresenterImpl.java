/*
 * Presenter that fetches the sub-columns of a rank-top column and tells the view either to show
 * them as tabs or to show an empty or error state. requestRankTops enqueues the request with
 * itself as the listener and sets mIsRequesting. The callbacks clear that flag and choose the view
 * call, but only while the view is still attached.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.ranktop;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvring.http.mvsubcolumns.QueryMvSubColParams;
import com.iflytek.kuyin.bizmvring.http.mvsubcolumns.SubColumnsResult;
import com.iflytek.kuyin.service.entity.QueryMVSubColRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

class MvRankTopPresenterImpl implements RankTopContract.IMvRankTopPresenter, OnRequestListener<BaseResult> {
    private RankTopContract.IMvRankTopView mView;
    private boolean mIsRequesting = false;
    private BaseRequest mRequest;

    MvRankTopPresenterImpl(RankTopContract.IMvRankTopView rankTopView) {
        mView = rankTopView;
    }

    @Override
    public void requestRankTops(String subColumnCode) {
        QueryMVSubColRequestProtobuf.QueryMVSubColRequest.Builder builder = QueryMVSubColRequestProtobuf.QueryMVSubColRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setId(subColumnCode);
        QueryMvSubColParams requestParam = new QueryMvSubColParams(builder.build());
        // Sets the request's cache mode before enqueueing.
        requestParam.setCacheMode(2);
        mRequest = KuYinRequestAPI.getInstance().request(requestParam).enqueue(this, null);
        // Set right after enqueueing, so the fragment's visibility handler shows the waiting
        // dialog until a callback clears it.
        mIsRequesting = true;
    }

    @Override
    public boolean isRequesting() {
        return mIsRequesting;
    }

    @Override
    public void cancelRequest() {
        if (mRequest != null) {
            mRequest.cancel();
        }
    }

    @Override
    public void onResponse(BaseResult response) {
        // Returns before clearing mIsRequesting when the view is gone, so a detached view is never
        // called.
        if (mView == null || !mView.isViewAttached()) {
            return;
        }
        mIsRequesting = false;
        // Branches are checked in order: a successful non-empty list is shown, a successful empty
        // list or a noMore response shows the empty-data state, and everything else, including
        // null, shows load failed.
        if (response != null
                && response.requestSuccess()
                && response instanceof SubColumnsResult
                && !ListUtils.isEmpty(((SubColumnsResult) response).columnSimpleList)) {
            mView.showRankTop(((SubColumnsResult) response).columnSimpleList);
        } else if (response != null
                && response.requestSuccess()
                && ListUtils.isEmpty(((SubColumnsResult) response).columnSimpleList)) {
            mView.showEmptyView(null, "type_return_empty");
        } else if (response != null && response.noMore()) {
            mView.showEmptyView(null, "type_return_empty");
        } else {
            mView.showEmptyView(null, "type_loading_failed");
        }
    }

    @Override
    public void onRequestFailed(int code, String msg) {
        if (mView == null || !mView.isViewAttached()) {
            return;
        }
        mIsRequesting = false;
        // -2: network error
        if (code == -2) {
            mView.showEmptyView(null, "type_net_error");
        } else {
            mView.showEmptyView(null, "type_loading_failed");
        }
    }
}
