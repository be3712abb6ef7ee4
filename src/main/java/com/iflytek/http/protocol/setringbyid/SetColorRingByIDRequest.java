/*
 * Builds the body of the set_ring_by_id request. Callers fill caller, time, id, name and the
 * uncheck flag through setters. getPostContent then packs them into ProtocolParams and hands them
 * to BusinessLogicalProtocol. getRequestHandler supplies the handler that picks the URL and parses
 * the reply. The fields are read only at packing time, so every setter must run before
 * getPostContent for its value to reach the body.
 */
package com.iflytek.http.protocol.setringbyid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 设置彩铃请求协议
 * 
 */
public class SetColorRingByIDRequest extends BaseOrderRingRequest {

    private String mId;
    private String mCaller;
    private String mTime;
    /**
     * Defaults to false, so a flag that is never set is sent as "0".
     */
    private boolean mIsUnCheck = false;
    private String mName;

    public SetColorRingByIDRequest() {
        _requestName = "set_ring_by_id";
        _requestTypeId = RequestTypeId.SET_COLORRING_BY_ID_REQUEST_ID;
    }

    /**
     * 彩铃Id号
     * 
     * @param id
     */
    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public String getCaller() {
        return mCaller;
    }

    /**
     * 用户账户
     * 
     * @param caller
     */
    @Override
    public void setCaller(String caller) {
        mCaller = caller;
    }

    /**
     * 时间
     * 
     * @param time
     */
    @Override
    public void setTime(String time) {
        mTime = time;
    }

    public String getTime() {
        return mTime;
    }

    /**
     * 是否有审核 1为无审核。0为有审核。
     * 
     * @param uncheck
     */
    public void setUnCheck(boolean uncheck) {
        mIsUnCheck = uncheck;
    }

    public boolean isUncheck() {
        return mIsUnCheck;
    }

    /**
     * 彩铃名称
     * 
     * @param name
     */
    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", mCaller);
        params.addStringParam("time", mTime);
        params.addStringParam("id", mId);
        // The boolean becomes the wire value here: true gives "1" and false gives "0", matching
        // the setter's note that 1 means no review.
        params.addStringParam("isuncheck", mIsUnCheck ? "1" : "0");
        params.addStringParam("name", mName);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        // A new handler is made on each call, and it keeps no state from this request.
        return new SetColorRingByIDRequestHandler();
    }
}
