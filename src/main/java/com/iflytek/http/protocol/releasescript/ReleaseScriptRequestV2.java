/*
 * Collects a display name, description, caller, uncheck flag and an UploadScriptInfo for
 * publishing a script together with its content. It packs them into the POST body, and
 * ReleaseScriptHandlerV2 sends it and reads the reply.
 */
package com.iflytek.http.protocol.releasescript;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

/**
 * 
 * 发布带脚本内容的请求类
 * 
 */
public class ReleaseScriptRequestV2 extends BaseRequest
{
    // 获取显示名称的字符串
    private String mName;

    // 获取描述的字符串
    private String mDesc;

    // 获取caller的字符串
    private String mCaller;

    /**
     * Script content handed as is to packRequest as its first argument; set it through
     * setScriptInfo before calling getPostContent.
     */
    private UploadScriptInfo mScriptInfo;

    // 获取isUncheck的值
    private boolean mIsUncheck = false;

    public ReleaseScriptRequestV2()
    {
        // Uses the same request name as ReleaseScriptRequest, paired with the V2 type id.
        _requestName = "release_script_request";
        _requestTypeId = RequestTypeId.RELEASE_SCRIPT_REQUESTV2_ID;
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

    public void setScriptInfo(UploadScriptInfo info)
    {
        mScriptInfo = info;
    }

    public UploadScriptInfo getScriptInfo()
    {
        return mScriptInfo;
    }

    /**
     * 
     * 设置显示名称
     * 
     * @param name
     *            显示名称
     */
    public void setName(String name)
    {
        this.mName = name;
    }

    public String getName()
    {
        return this.mName;
    }

    /**
     * 设置描述
     * 
     * @param desc
     *            描述
     */
    public void setDescription(String desc)
    {
        this.mDesc = desc;
    }

    public String getDescription()
    {
        return this.mDesc;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new ReleaseScriptHandlerV2();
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
        params.addStringParam("caller", mCaller);
        params.addStringParam("desc", mDesc);
        // true is sent as "1" and false as "0".
        params.addStringParam("isuncheck", mIsUncheck ? "1" : "0");
        params.addStringParam("name", mName);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // The script info goes first and the named params second, not params plus an empty set as
        // in the by-id request.
        return mProtocol.packRequest(mScriptInfo, params);
    }
}
