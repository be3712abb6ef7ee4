/*
 * Holds the id, name, caller and uncheck flag for publishing an existing script by id.
 * getPostContent serialises them into the protocol format, and ReleaseScriptHandler sends them and
 * parses the reply. The uncheck flag is false until setUnCheck changes it.
 */
package com.iflytek.http.protocol.releaseid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 
 * 发布脚本的请求类
 * 
 *
 */
public class ReleaseScriptRequest extends BaseRequest
{
    // 获取id的字符串
    private String mId;

    // 获取name的字符串
    private String mName;

    // 获取caller的字符串
    private String mCaller;

    // 获取isUncheck的值
    private boolean mIsUncheck = false;

    /**
     * Uses the same request name as ReleaseScriptRequestV2; only the type id differs.
     */
    public ReleaseScriptRequest()
    {
        _requestName = "release_script_request";
        _requestTypeId = RequestTypeId.RELEASE_SCRIPT_REQUEST_ID;
    }

    public void setUnCheck(boolean isUncheck)
    {
        this.mIsUncheck = isUncheck;
    }

    public boolean isUnCheck()
    {
        return this.mIsUncheck;
    }

    @Override
    public void setCaller(String caller)
    {
        mCaller = caller;
    }

    public String getCaller()
    {
        return this.mCaller;
    }

    /**
     * 设置id
     * 
     * @param id
     *            参数对象
     */
    public void setId(String id)
    {
        this.mId = id;
    }

    /**
     * 获取id字符串
     * 
     * @return 获取id字符串
     */
    public String getId()
    {
        return mId;
    }

    /**
     * 设置name
     * 
     * @param name
     *            参数对象
     */
    public void setName(String name)
    {
        this.mName = name;
    }

    /**
     * 获取设置的name
     * 
     * @return 获取设置的name参数字符串
     */
    public String getName()
    {
        return this.mName;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new ReleaseScriptHandler();
    }

    /**
     * 获取post发送字符串
     * 
     * @return 获取post发送字符串
     */
    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", getCaller());
        params.addStringParam("id", getId());

        // The server gets the flag as "1" or "0". For example, setUnCheck(true) yields
        // isuncheck=1.
        String isUnchecked = mIsUncheck ? "1" : "0";
        params.addStringParam("isuncheck", isUnchecked);
        params.addStringParam("name", mName);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // Packs the params together with a second, empty ProtocolParams, not with the
        // single-argument form used for random codes.
        return mProtocol.packRequest(params, new ProtocolParams());
    }
}
