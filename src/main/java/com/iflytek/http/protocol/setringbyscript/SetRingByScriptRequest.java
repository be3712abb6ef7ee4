/*
 * Collects caller, name, description, time and the uncheck value for setting a ring from an
 * uploaded script. getPostContent packs them as ProtocolParams together with the UploadScriptInfo
 * given to setScriptInfo. All of these fields are read only when getPostContent runs, so they must
 * be set first. Its handler, SetRingByScriptHandler, supplies the URL and parses the reply.
 */
package com.iflytek.http.protocol.setringbyscript;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

/**
 * 语音写彩
 * 
 */
public class SetRingByScriptRequest extends BaseOrderRingRequest {
    private String mDesc;
    private UploadScriptInfo mScriptInfo;
    private String mTime;// 时间
    private String mCaller;// 用户账号
    private String mName;// 彩铃名称
    private String mUncheck;

    public SetRingByScriptRequest() {
        // This request name is the same string SetRingByKxResIdRequest uses, so the two requests
        // differ here only in the type id set next.
        _requestName = "setring_by_kaixinres_id";
        _requestTypeId = RequestTypeId.SET_COLORRING_BY_SCRIPT;
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new SetRingByScriptHandler();
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", mCaller);
        params.addStringParam("name", mName);
        params.addStringParam("desc", mDesc);
        params.addStringParam("time", mTime);
        // The flag goes out as the caller set it, with no boolean-to-"1"/"0" conversion here.
        params.addStringParam("isuncheck", mUncheck);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // The script info travels as a separate argument to packRequest, not as a string
        // parameter.
        return mProtocol.packRequest(mScriptInfo, params);
    }

    @Override
    public void setTime(String time) {
        this.mTime = time;
    }

    @Override
    public void setCaller(String caller) {
        this.mCaller = caller;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getCaller() {
        return mCaller;
    }

    public String getTime() {
        return mTime;
    }

    public void setScriptInfo(UploadScriptInfo info) {
        mScriptInfo = info;
    }

    public UploadScriptInfo getTextModItem() {
        return mScriptInfo;
    }

    public String getUncheck() {
        return mUncheck;
    }

    public void setUncheck(String uncheck) {
        mUncheck = uncheck;
    }

    public void setDescription(String desc) {
        this.mDesc = desc;
    }

    public String getDescription() {
        return mDesc;
    }
}
