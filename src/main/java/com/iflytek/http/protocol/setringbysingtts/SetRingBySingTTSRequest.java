/*
 * Gathers the text, template id and name, uncheck flag, caller, time, and the new ring's id and
 * name for a sung-TTS ring. getPostContent packs all eight into ProtocolParams for
 * BusinessLogicalProtocol. Time arrives through the overridden setTime and is stored as mSysTime,
 * and caller comes through setCaller. getRequestHandler pairs the request with
 * SetRingBySingTTSHandler, whose parser returns script info with the result.
 */
package com.iflytek.http.protocol.setringbysingtts;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 设置语音写彩
 * 
 */
public class SetRingBySingTTSRequest extends BaseOrderRingRequest {
    /**
     * These match the strings getPostContent writes for the flag: "1" when uncheck is true and "0"
     * otherwise. The class itself stores a boolean and does not use these constants.
     */
    public static final String UNCHECK = "1";
    public static final String NEED_CHECK = "0";

    // 新加的彩铃id
    private String mId;
    // 新加的彩铃名称
    private String mName;
    /**
     * False by default, so the body says "0" unless setUncheck(true) is called.
     */
    private boolean mIsUncheck = false;
    private String mTextContent;
    private String mTemplateId;
    private String mTemplateName;
    private String mCaller;// 用户账号
    private String mSysTime;

    public SetRingBySingTTSRequest() {
        _requestName = "setcolorringbysingtts";
        _requestTypeId = RequestTypeId.SET_COLORRING_BY_SINGTTS_REQUEST_ID;
    }

    @Override
    public void setTime(String time) {
        mSysTime = time;
    }

    public String getSysTime() {
        return mSysTime;
    }

    public String getTextContent() {
        return mTextContent;
    }

    public void setTextContent(String mTextContent) {
        this.mTextContent = mTextContent;
    }

    public String getTemplateId() {
        return mTemplateId;
    }

    public void setTemplateId(String mTemplateId) {
        this.mTemplateId = mTemplateId;
    }

    public void setTemplateName(String name) {
        mTemplateName = name;
    }

    public String getTemplateName() {
        return mTemplateName;
    }

    public void setUncheck(boolean uncheck) {
        this.mIsUncheck = uncheck;
    }

    public boolean isUnCheck() {
        return mIsUncheck;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("textcontent", mTextContent);
        params.addStringParam("templateid", mTemplateId);
        params.addStringParam("templatename", mTemplateName);
        // Parameters are added in this order, each from the value its setter last stored. Any
        // field never set is passed as null.
        params.addStringParam("isuncheck", mIsUncheck ? "1" : "0");
        params.addStringParam("time", mSysTime);
        params.addStringParam("id", mId);
        params.addStringParam("name", mName);
        params.addStringParam("caller", mCaller);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new SetRingBySingTTSHandler();
    }

    @Override
    public void setCaller(String caller) {
        mCaller = caller;
    }
}
