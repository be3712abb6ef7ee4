/*
 * Describes the request that sets a ringback tone from a template resource. The constructor fixes
 * the request name and type id, and getRequestHandler pairs the request with
 * SetRingringByKxResIdHandler for its URL and parsing. getPostContent serializes the whole object
 * through BusinessLogicalProtocol. Callers fill the name, caller, uncheck value and TextModItem
 * with setters before the body is built.
 */
package com.iflytek.http.protocol.setringringbykxresid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.querykxtexttemplate.QueryKxTemplateResult;

/**
 * <p>
 * Description:根据开心网模板资源id来设置彩铃
 * </p>
 */
public class SetRingringByKxResIdRequest extends BaseRequest
{

    private String mName;

    private String mCaller;

    /**
     * Kept as a string and never converted here, unlike the boolean flag of the TTS request.
     */
    private String mUncheck;

    /**
     * Selected template item, held for packRequest, which receives this whole request rather than
     * an explicit parameter list.
     */
    private QueryKxTemplateResult.TextModItem mTextModItem;

    public SetRingringByKxResIdRequest()
    {
        // Set in the constructor, so every instance carries the same name and type id.
        _requestName = "setringring_by_kaixinres_id";
        _requestTypeId = RequestTypeId.SET_RINGRING_BY_KAIXINRES_ID;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new SetRingringByKxResIdHandler();
    }

    @Override
    public String getPostContent()
    {
        // No ProtocolParams list is built here: the request object itself is passed, so
        // packRequest decides which fields go into the body.
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(this);
    }

    public String getName()
    {
        return mName;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public String getCaller()
    {
        return mCaller;
    }

    @Override
    public void setCaller(String caller)
    {
        mCaller = caller;
    }

    public String getUncheck()
    {
        return mUncheck;
    }

    public void setUncheck(String uncheck)
    {
        mUncheck = uncheck;
    }

    public QueryKxTemplateResult.TextModItem getTextModItem()
    {
        return mTextModItem;
    }

    public void setTextModItem(QueryKxTemplateResult.TextModItem textModItem)
    {
        mTextModItem = textModItem;
    }

}
