/*
 * Carries the text content, template, name, caller and uncheck flag for publishing a script built
 * from sung TTS text. getPostContent packs them, and ReleaseSingTTSHandler sends them and parses
 * the reply.
 */
package com.iflytek.http.protocol.releasesingtts;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class ReleaseSingTTSRequest extends BaseRequest
{
    private String mContent;

    private String mCaller;

    private boolean mIsUnCheck = false;

    private String mName;

    private String mTemplateId;

    private String mTemplateName;

    public ReleaseSingTTSRequest()
    {
        // This request name and type id set it apart from the two script release requests.
        _requestName = "releasescriptbysingtts";
        _requestTypeId = RequestTypeId.RELEASE_SINGTEXT_REQUEST_ID;
    }

    public void setUnCheck(boolean isUncheck)
    {
        this.mIsUnCheck = isUncheck;
    }

    public boolean isUnCheck()
    {
        return this.mIsUnCheck;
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

    public void setTextContent(String textcontent)
    {
        this.mContent = textcontent;
    }

    public String getTextContent()
    {
        return this.mContent;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public String getName()
    {
        return this.mName;
    }

    public void setTemplateId(String id)
    {
        this.mTemplateId = id;
    }

    public String getTemplateId()
    {
        return this.mTemplateId;
    }

    public void setTemplateName(String name)
    {
        this.mTemplateName = name;
    }

    public String getTemplateName()
    {
        return this.mTemplateName;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new ReleaseSingTTSHandler();
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams params = new ProtocolParams();
        // Params are added in the order caller, textcontent, templatename, isuncheck, name.
        params.addStringParam("caller", getCaller());
        params.addStringParam("textcontent", getTextContent());
        params.addStringParam("templatename", mTemplateName);
        // The flag is sent as "1" or "0".
        String isUnChecked = mIsUnCheck ? "1" : "0";
        params.addStringParam("isuncheck", isUnChecked);
        params.addStringParam("name", mName);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // Packed with an extra empty ProtocolParams, the same form ReleaseScriptRequest uses.
        return mProtocol.packRequest(params, new ProtocolParams());
    }
}
