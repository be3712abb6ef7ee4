/*
 * Builds a column query for a rank top list, sends it through the shared request API with cache
 * mode 2, and hands the results to the view. The object is both the cache listener and the
 * response listener, so a cached result and a network result can each refresh the view. mResult
 * keeps the last non-empty result. mRequest holds the pending request so cancelRequest can stop
 * it.
 */
package com.iflytek.ringres.ranktop;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.model.biz.OperateNode;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.request.colres.QuerySubColParams;
import com.iflytek.corebusiness.request.colres.QuerySubColResult;
import com.iflytek.kuyin.service.entity.QueryColsRequestProtobuf;
import com.iflytek.lib.http.listener.OnCacheListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.ringres.ranktop.contract.RingRankTopLisContract;

class RingRankTopListPresenterImpl implements OnCacheListener<BaseResult>, OnRequestListener<BaseResult>, RingRankTopLisContract.RingRankTopListPresenter {
    private static final String TAG = "RingRankTopList";

    private RingRankTopLisContract.RingRankTopListView mRankTopView;
    private QuerySubColResult mResult;
    private BaseRequest mRequest;

    RingRankTopListPresenterImpl(RingRankTopLisContract.RingRankTopListView rankTopView) {
        mRankTopView = rankTopView;
    }

    @Override
    public void queryRankTopList(String id, String rankVersion) {
        QueryColsRequestProtobuf.QueryColsRequest.Builder queryColsBuilder = QueryColsRequestProtobuf.QueryColsRequest.newBuilder();
        queryColsBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        queryColsBuilder.setBrreq(ApiBaseRequestParams.initApiBaseRingReqParams());

        queryColsBuilder.setId(id);
        queryColsBuilder.setRv(rankVersion);
        // Province and ct are sent only when an operate node exists; ct arrives as a string and is
        // converted with NumberUtil.parseInt.
        OperateNode operateNode = UserBizInfo.getInstance().getOperateNode();
        if (operateNode != null) {
            queryColsBuilder.setP(operateNode.province);
            queryColsBuilder.setCt(NumberUtil.parseInt(operateNode.ct));
        }

        QuerySubColParams params = new QuerySubColParams(queryColsBuilder.build());
        params.setCacheMode(2);
        // The returned request is kept so cancelRequest can cancel it later.
        mRequest = KuYinRequestAPI.getInstance().request(params).enqueue(this, this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onCacheResult(BaseResult baseResult) {
        // A cached result with an empty list is ignored rather than shown as empty, so only the
        // network response can switch the view to an empty state.
        if (baseResult != null) {
            if (!ListUtils.isEmpty(((QuerySubColResult) baseResult).colResList)) {
                mResult = (QuerySubColResult) baseResult;
                mRankTopView.refreshRankTop((QuerySubColResult) baseResult);
            }
        }
    }

    @Override
    public void onResponse(BaseResult baseResult) {
        // The view gets code -4 when the request succeeded with an empty list or reported noMore.
        // It gets -1 for any other failure, including a null result.
        if (baseResult != null) {
            if (baseResult.requestSuccess()) {
                if (!ListUtils.isEmpty(((QuerySubColResult) baseResult).colResList)) {
                    mResult = (QuerySubColResult) baseResult;
                    mRankTopView.refreshRankTop((QuerySubColResult) baseResult);
                } else {
                    mRankTopView.showEmptyView(null, -4);//空数据
                }
            } else if (baseResult.noMore()) {
                mRankTopView.showEmptyView(null, -4);//空数据
            } else {
                mRankTopView.showEmptyView(null, -1);
            }
        } else {
            mRankTopView.showEmptyView(null, -1);
        }
    }

    @Override
    public void onRequestFailed(int errorCode, String msg) {
        // Request failures are sorted into two view codes: errors -1 and -2 both become -2, and
        // every other error code becomes -1.
        if (errorCode == -2 || errorCode == -1) {
            mRankTopView.showEmptyView(null, -2);
        } else {
            //其它错误
            mRankTopView.showEmptyView(null, -1);
        }
    }

    @Override
    public void cancelRequest() {
        // Clearing the field after cancelling makes a second call do nothing.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    @Override
    public void destroy() {

    }

}
