/*
 * Builds the body of a ring order whose audio is made from text. The setters gather the text,
 * anchor, background music URL, review flag, time, id, name and caller, and getPostContent packs
 * them into protocol parameters. Nothing is required at construction, so each parameter carries
 * whatever was set before getPostContent runs. The text is wrapped in a CDATA section so markup in
 * it is sent as plain characters. The returned handler parses a reply that may include script
 * info.
 */
package com.iflytek.http.protocol.setringbytext;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class SetRingByTextRequest extends BaseOrderRingRequest
{
    /** 是否需要审核 */
    public static final String UNCHECK = "1";
    /**
     * Sent as isuncheck when review is wanted; UNCHECK is sent when review is skipped.
     */
    public static final String NEED_CHECK = "0";
    private String mTextContent;
    private String mAnchorId;
    private String mBGMusicUrl;
    private String mId;
    private String mName;
    private String mSysTime;
    /**
     * Defaults to false, so without setUncheck(true) the request asks for review and sends "0".
     */
    private boolean mIsUncheck = false;
    private String mCaller;

    public SetRingByTextRequest()
    {

        this._requestName = "set_ring_by_text";
        this._requestTypeId = RequestTypeId.SET_COLORRING_BY_TEXT_REQUEST_ID;
    }

    @Override
    public void setTime(String sysTime)
    {
        // Overrides the base order request's time hook; the value is also readable through
        // getSysTime and is sent as the time parameter.
        mSysTime = sysTime;
    }

    public String getSysTime()
    {
        return mSysTime;
    }

    public String getTextContent()
    {
        return mTextContent;
    }

    public void setTextContent(String textContent)
    {
        this.mTextContent = textContent;
    }

    public String getAnchorId()
    {
        return mAnchorId;
    }

    public void setAnchorId(String anchorId)
    {
        this.mAnchorId = anchorId;
    }

    public String getBGMusicUrl()
    {
        return mBGMusicUrl;
    }

    public void setBGMusicUrl(String mBGMusicUrl)
    {
        this.mBGMusicUrl = mBGMusicUrl;
    }

    public void setUncheck(boolean isUncheck)
    {
        mIsUncheck = isUncheck;
    }

    /**
     * 是否需要审核，返回值true 不审核
     * 
     * @return boolean
     */
    public boolean isUnCheck()
    {
        return mIsUncheck;
    }

    public void setId(String id)
    {
        mId = id;
    }

    public String getId()
    {
        return mId;
    }

    public void setName(String name)
    {
        mName = name;
    }

    public String getName()
    {
        return mName;
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams pp = new ProtocolParams();
        // split any "]]>" so the text cannot close the CDATA section early
        String text = mTextContent == null ? null : mTextContent.replace("]]>", "]]]]><![CDATA[>");
        // Example: the text a]]>b becomes <![CDATA[a]]]]><![CDATA[>b]]>, which an XML reader joins
        // back into a]]>b.
        String content = "<![CDATA[" + text + "]]>";
        pp.addStringParam("textcontent", content);
        pp.addStringParam("anchorid", mAnchorId);
        pp.addStringParam("bgaudiourl", mBGMusicUrl);
        // The boolean is mapped to the string constants, for example false gives "0" and true
        // gives "1".
        pp.addStringParam("isuncheck", mIsUncheck ? UNCHECK : NEED_CHECK);
        pp.addStringParam("time", mSysTime);
        pp.addStringParam("id", mId);
        pp.addStringParam("name", mName);
        pp.addStringParam("caller", mCaller);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(pp);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new SetRingByTextHandler();
    }
    
    @Override
    public void setCaller(String caller)
    {
        mCaller = caller;
    }

}
