/*
 * Answers an operator-node query without any network call. start checks whether UserBizInfo
 * already holds an operate node and calls the listener synchronously, before start returns.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;

import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 查询手机号所属运营商节点。客户端的协议里没有这个查询，节点只能来自已有的业务状态，
 * 没有时按请求失败回调。
 */
public class QueryOpInfoHelper {
    private static QueryOpInfoHelper sInstance;

    public static synchronized QueryOpInfoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new QueryOpInfoHelper();
        }
        return sInstance;
    }

    public void start(Context context, String phoneNumber, OnRequestListener<BaseResult> listener) {
        if (UserBizInfo.getInstance().getOperateNode() != null) {
            // The success result carries only RET_SUCCESS in retcode; no other field is filled in.
            BaseResult result = new BaseResult();
            result.retcode = BaseResult.RET_SUCCESS;
            listener.onResponse(result);
        } else {
            // A missing node is reported as ERROR_NETWORK with a null second argument, so
            // listeners cannot tell it apart from a real network failure.
            listener.onRequestFailed(BaseRequest.ERROR_NETWORK, null);
        }
    }
}
