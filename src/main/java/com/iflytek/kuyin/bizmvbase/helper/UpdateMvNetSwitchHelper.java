/*
 * Sends the request that turns the net show push switch on or off for a phone number. A lazily
 * created single instance holds the one pending request. Each new call cancels the previous
 * request first, so only the latest choice stays in flight.
 */
package com.iflytek.kuyin.bizmvbase.helper;

import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.kuyin.bizmvbase.http.setmvshow.UpdateMVNetSwithParams;
import com.iflytek.kuyin.service.entity.UpdateMVNetSwitchRequestProtobuf;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.http.request.BaseRequest;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.result.BaseResult;

/**
 * 请求炫铃推送开关类
 */
public class UpdateMvNetSwitchHelper {
    private static UpdateMvNetSwitchHelper helper;
    private BaseRequest mUpdateMVNetSwitchRequest;

    private UpdateMvNetSwitchHelper(){

    }

    public static UpdateMvNetSwitchHelper getInstance(){
        if(helper == null){
            helper = new UpdateMvNetSwitchHelper();
        }
        return helper;
    }

    /**
     * The result goes straight to the caller's listener; this helper does no handling of its own.
     */
    public void requestUpdateNetSwitch(String phone, boolean isOpen, OnRequestListener<BaseResult> listener){
        cancelUpdateMVNetSwitch();
        UpdateMVNetSwitchRequestProtobuf.UpdateMVNetSwitchRequest.Builder requestBuilder = UpdateMVNetSwitchRequestProtobuf.UpdateMVNetSwitchRequest.newBuilder();
        requestBuilder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        requestBuilder.setPhone(phone);
        // isOpen true sends type 0 and false sends type 1.
        requestBuilder.setType(isOpen ? 0 : 1);
        UpdateMVNetSwithParams params = new UpdateMVNetSwithParams(requestBuilder.build());
        mUpdateMVNetSwitchRequest = KuYinRequestAPI.getInstance().request(params).enqueue(listener, null);
    }

    /**
     * Clears the handle after cancelling, so calling this again does nothing.
     */
    public void cancelUpdateMVNetSwitch(){
        if(mUpdateMVNetSwitchRequest != null){
            mUpdateMVNetSwitchRequest.cancel();
            mUpdateMVNetSwitchRequest = null;
        }
    }
}
