/*
 * Fetches MV details and their first page of comments over KuYinRequestAPI and stores both in the
 * shared MvDetailDataMgr, which the adapter reads when deciding what to prefetch. A successful
 * detail reply triggers requestFirstPage for the same id, so comments are requested only after
 * their detail arrives. Only the newest detail and comment requests are remembered, and
 * cancelRequest cancels just those two; failures store nothing and are not retried.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import com.iflytek.corebusiness.model.mv.MvDetail;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvCommentParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvCommentResult;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvDetailParams;
import com.iflytek.kuyin.bizmvbase.http.mvdetail.QueryMvDetailResult;
import com.iflytek.kuyin.service.entity.QueryMVCommentInfoRequestProtobuf;
import com.iflytek.kuyin.service.entity.QueryMVDetailRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

public class MvDetailListPresenter {
    /**
     * Overwritten by each requestDetail call, so with two requests in flight only the later one
     * can be cancelled.
     */
    private BaseRequest mDetailRequest;
    private BaseRequest mRefreshRequest;
    private QueryMvCommentResult mCommentResult;
    private MvDetail mDetail;
    private MvDetailDataMgr mDataMgr;

    public MvDetailListPresenter(MvDetailDataMgr dataMgr) {
        mDataMgr = dataMgr;
    }

    /**
     * Builds a protobuf query from the shared base params and the id, then queues it
     * asynchronously; the result reaches mDataMgr through the listener.
     */
    public void requestDetail(final String id) {
        QueryMVDetailRequestProtobuf.QueryMVDetailRequest.Builder requestProtobuf = QueryMVDetailRequestProtobuf.QueryMVDetailRequest.newBuilder();
        requestProtobuf.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        requestProtobuf.setId(id);

        QueryMvDetailParams requestParams = new QueryMvDetailParams(requestProtobuf.build());
        requestParams.setCacheMode(0);

        mDetailRequest = KuYinRequestAPI.getInstance()
                .request(requestParams)
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        // A null or failed result stores nothing.
                        if (result != null) {
                            if (result.requestSuccess()) {
                                QueryMvDetailResult detailResult = (QueryMvDetailResult) result;
                                // Also kept in mDetail, which the next successful reply
                                // overwrites.
                                mDetail = detailResult.mvDetail;
                                mDataMgr.addDetailData(mDetail);
                                // Chains the comment request so each successfully loaded detail
                                // gets its first comment page; isRefresh is passed as true.
                                requestFirstPage(id, true);
                            } else if (!result.retcode.equalsIgnoreCase("2006") && result.useCache()) {
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                    }
                }, null);
    }

    /**
     * Queues a comment query for the id; a successful reply is added to the data manager under
     * that same id.
     */
    public void requestFirstPage(final String id, final boolean isRefresh) {
        QueryMVCommentInfoRequestProtobuf.QueryMVCommentInfoRequest.Builder protobuf = QueryMVCommentInfoRequestProtobuf.QueryMVCommentInfoRequest.newBuilder();
        protobuf.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        protobuf.setId(id);
        QueryMvCommentParams params = new QueryMvCommentParams(protobuf.build());
        params.setCacheMode(0);

        mRefreshRequest = KuYinRequestAPI.getInstance()
                .request(params)
                .enqueue(new OnRequestListener<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                        if (result.requestSuccess()) {
                            mCommentResult = (QueryMvCommentResult) result;
                            // Empty comment lists are not stored, so the data manager gets no
                            // comment entry for an MV without comments.
                            if (!ListUtils.isEmpty(mCommentResult.commentaries)) {
                                mDataMgr.addComments(id, mCommentResult);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailed(int code, String msg) {
                    }
                }, null);
    }

    /**
     * Either field is null before its first request, hence the checks.
     */
    public void cancelRequest() {
        if (mDetailRequest != null) {
            mDetailRequest.cancel();
        }
        if (mRefreshRequest != null) {
            mRefreshRequest.cancel();
        }
    }
}
