/*
 * Holds the fields for a set-ring-from-template request. Unlike the ID variant, getPostContent
 * passes the whole request object to BusinessLogicalProtocol.packRequest, leaving the choice of
 * fields to that method. Time and caller come in through the overridden base setters. Name, the
 * uncheck value and the template item come through their own setters, and all of these must be set
 * before getPostContent. getRequestHandler pairs the request with SetRingByKxResIdHandler.
 */
package com.iflytek.http.protocol.setringbykxresid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult;

/**
 * 语音写彩
 * 
 */
public class SetRingByKxResIdRequest extends BaseOrderRingRequest {
    /** 文本模版 */
    private QueryKxTemplateResult.TextModItem mTextModItem;
    // ******PostForm传递的参数********
    private String mTime;// 时间
    private String mCaller;// 用户账号
    private String mName;// 彩铃名称
    /**
     * Kept as a string and not converted, unlike the boolean flag in the ID request, so whatever
     * the caller stores here is what the packer sees.
     */
    private String mUncheck;

    public SetRingByKxResIdRequest() {
        _requestName = "setring_by_kaixinres_id";
        _requestTypeId = RequestTypeId.SET_COLORRING_BY_KAIXINRES_ID;
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new SetRingByKxResIdHandler();
    }

    @Override
    public String getPostContent() {
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(this);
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

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getCaller() {
        return mCaller;
    }

    public String getTime() {
        return mTime;
    }

    public void setTextModItem(QueryKxTemplateResult.TextModItem mTextModItem) {
        this.mTextModItem = mTextModItem;
    }

    public QueryKxTemplateResult.TextModItem getTextModItem() {
        return mTextModItem;
    }

    public String getUncheck() {
        return mUncheck;
    }

    public void setUncheck(String mUncheck) {
        this.mUncheck = mUncheck;
    }
}
