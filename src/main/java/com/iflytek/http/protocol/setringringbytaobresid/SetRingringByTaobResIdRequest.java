/*
 * Describes the request that sets a ringring by resource id. The constructor fixes the request
 * name and type id and stores the id and name. Setters add the caller and audio URL,
 * getRequestHandler pairs the request with SetRingringByTaobResIdHandler, and getPostContent packs
 * all four values into the body.
 */
package com.iflytek.http.protocol.setringringbytaobresid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * @ClassName: SetRingringByTaobResIdRequest.java
 * @Description: 通过淘宝的url以ttsdiy的方式设置ringring的请求
 * 
 */
public class SetRingringByTaobResIdRequest extends BaseRequest {
    private String mId;
    private String mName;
    private String mCaller;
    private String mAudioUrl;

    public SetRingringByTaobResIdRequest(String id, String name) {
        super();
        _requestName = "set_ringring_by_taobres_id";
        _requestTypeId = RequestTypeId.SET_RINGRING_BY_TAOBRES_ID;
        mId = id;
        mName = name;
    }

    @Override
    public void setCaller(String caller) {
        // Set the caller and audio URL before getPostContent runs; any still unset are handed to
        // the parameters as null.
        mCaller = caller;
    }

    public void setAudioUrl(String audioUrl) {
        mAudioUrl = audioUrl;
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new SetRingringByTaobResIdHandler();
    }

    @Override
    public String getPostContent() {
        // Parameters are added in the fixed order id, name, caller, audiourl, each under the key
        // shown.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("id", mId);
        params.addStringParam("name", mName);
        params.addStringParam("caller", mCaller);
        params.addStringParam("audiourl", mAudioUrl);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }
}
