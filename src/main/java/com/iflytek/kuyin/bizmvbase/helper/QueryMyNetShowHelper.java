/*
 * Queries the signed-in user's own net show from the server and caches it locally before passing
 * the result on. One lazily created instance keeps the single pending request, and startRequest
 * cancels it before sending a new one. On a successful reply with a non-empty contact list, the
 * first contact's MV detail is saved for the user's number. Its switch value is applied on a
 * background thread.
 */
package com.iflytek.kuyin.bizmvbase.helper;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.MvContact;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.QueryContactsMVParams;
import com.iflytek.kuyin.bizmvbase.http.querymvcontacts.QueryContactsMVResult;
import com.iflytek.kuyin.bizmvbase.update.task.PhoneShowUpdateManager;
import com.iflytek.kuyin.service.entity.QueryMVContactsRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.utility.ListUtils;

/**
 * 查询用户炫铃的请求
 */
public class QueryMyNetShowHelper {
    /**
     * Created on the first getInstance call and kept in a static field from then on.
     */
    private static QueryMyNetShowHelper helper;
    private BaseRequest mQueryMyNetShowRequest;

    private QueryMyNetShowHelper() {

    }

    public static QueryMyNetShowHelper getInstance() {
        if (helper == null) {
            helper = new QueryMyNetShowHelper();
        }
        return helper;
    }

    public void startRequest(final OnRequestListener<BaseResult> listener) {
        cancelRequest();
        // Without a phone number no request is sent and the listener is never called.
        if (UserMgr.getInstance().hasPhoneNumber()) {
            PhoneShowUpdateManager.getInstance().addUpdatePhoneShowStats("mine_tab_update", 1);
            //获取网铃
            QueryMVContactsRequestProtobuf.QueryMVContactsRequest.Builder builder = QueryMVContactsRequestProtobuf.QueryMVContactsRequest.newBuilder();
            builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
            builder.addPhones(UserMgr.getInstance().getPhoneNumber());
            // The phone list holds only the user's own number.
            builder.setTp(0);
            QueryContactsMVParams params = new QueryContactsMVParams(builder.build());
            mQueryMyNetShowRequest = KuYinRequestAPI.getInstance().request(params).enqueue(new OnRequestListener<BaseResult>() {
                @Override
                public void onResponse(BaseResult baseResult) {
                    if (baseResult instanceof QueryContactsMVResult &&
                            baseResult.requestSuccess() &&
                            ListUtils.isNotEmpty(((QueryContactsMVResult) baseResult).mMvContactList)) {
                        // Only the first list entry is used; a null first entry skips caching but
                        // still reports the result.
                        if (((QueryContactsMVResult) baseResult).mMvContactList.get(0) != null) {
                            final MvContact contact = ((QueryContactsMVResult) baseResult).mMvContactList.get(0);
                            PhoneShowAPI.getInstance().saveNetShow(contact.mvDetail, UserMgr.getInstance().getPhoneNumber());
                            // setMyNetShowSwitch runs on a new thread, so it may finish after the
                            // listener below has been called.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PhoneShowAPI.getInstance().setMyNetShowSwitch(contact.revMv);
                                }
                            }).start();
                        }
                    }

                    // Reached for every response, including failing or empty ones, so the listener
                    // has to check requestSuccess itself.
                    if (listener != null) {
                        listener.onResponse(baseResult);
                    }
                }

                @Override
                public void onRequestFailed(int errCode, String errMsg) {
                    if (listener != null) {
                        listener.onRequestFailed(errCode,errMsg);
                    }
                }
            }, null);
        }
    }

    public void cancelRequest(){
        if(mQueryMyNetShowRequest != null){
            mQueryMyNetShowRequest.cancel();
            mQueryMyNetShowRequest = null;
        }
    }
}
