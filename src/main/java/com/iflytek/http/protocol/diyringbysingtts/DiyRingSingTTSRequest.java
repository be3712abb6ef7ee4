/*
 * Holds the parameters of the sing-TTS ring request under the request name singbytts and turns
 * them into a post body. Callers set the text, the template id and name, the ring id and the use
 * scene. getPostContent then packs these through ProtocolParams and BusinessLogicalProtocol.
 * getRequestHandler supplies the DiyRingSingTTSRequestHandler, which resolves the URL and parses
 * the reply into a DiyRingSingTTSResult.
 */
package com.iflytek.http.protocol.diyringbysingtts;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 语音朗读-唱出来请求类
 *
 */
public class DiyRingSingTTSRequest extends BaseRequest
{
    //使用场景:用于试听
    public static final String USE_LISTEN = "0";
    //使用场景:用于分享
    public static final String USE_SHARE = "1";

    private String mTextContent;
    private String mTemplateId;
    private String mTemplateName;
    private String mId;
    /**
     * The use scene is sent as the use parameter. USE_LISTEN and USE_SHARE give the two defined
     * values, but setUse stores any string it is given.
     */
    private String mUse;
    
    /**
     * 获取彩铃内容
     */
    public String getTextContent()
    {
        return mTextContent;
    }
    
    /**
     * 设置彩铃内容
     */
    public void setTextContent(String mTextContent)
    {
        this.mTextContent = mTextContent;
    }


    /**
     * 获取彩铃模板id
     */
    public String getTemplateId()
    {
        return mTemplateId;
    }

    /**
     * 设置彩铃模板id
     */
    public void setTemplateId(String templateId)
    {
        this.mTemplateId = templateId;
    }
    
    /**
     * 设置彩铃模板名称
     */
    public void setTemplateName(String templateName)
    {
        this.mTemplateName = templateName;
    }

    /**
     * 获取彩铃模板名称
     */
    public String getTemplateName()
    {
        return mTemplateName;
    }
    
    /**
     * 设置彩铃的id
     */
    public void setId(String id)
    {
        this.mId = id;
    }

    /**
     * 获取彩铃的id
     */
    public String getId()
    {
        return mId;
    }
    
    /**
     * 设置使用场景
     */
    public void setUse(String use)
    {
        this.mUse = use;
    }

    /**
     * 获取使用场景
     */
    public String getUse()
    {
        return mUse;
    }

    /**
     * Sets the inherited request name and type id that mark this object as the sing-TTS ring call.
     */
    public DiyRingSingTTSRequest()
    {
        _requestName = "singbytts";
        _requestTypeId = RequestTypeId.DIY_RING_BY_SINGTTS;
    }

    /*
     * (non-Javadoc)
     * @see com.iflytek.http.protocol.BaseRequest#getPostContent()
     */
    @Override
    public String getPostContent()
    {
        // Keys are added in a fixed order: textcontent, templateid, templatename, id, use. Here
        // the text goes in as it is, with no CDATA wrapper as in DiyRingTTSRequest.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("textcontent", mTextContent);
        params.addStringParam("templateid", mTemplateId);
        params.addStringParam("templatename", mTemplateName);
        params.addStringParam("id", mId);
        params.addStringParam("use", getUse());

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }
    /*
     * (non-Javadoc)
     * @see com.iflytek.http.protocol.BaseRequest#getRequestHandler()
     */
    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new DiyRingSingTTSRequestHandler();
    }
}
