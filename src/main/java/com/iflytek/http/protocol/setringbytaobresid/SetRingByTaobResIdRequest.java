/*
 * Carries the fields of a ring order identified by a resource id and packs them into the protocol
 * body on demand. Id and name are fixed by the constructor, while caller, time and audio URL come
 * through setters, so those must be called before getPostContent for their values to be sent. The
 * handler it returns sends the body and parses the reply with the base parser.
 */
package com.iflytek.http.protocol.setringbytaobresid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 个性彩铃设置请求
 */

public class SetRingByTaobResIdRequest extends BaseOrderRingRequest
{
    /**
     * 标识
     */
    private String mId;
    /**
     * 歌名
     */
    private String mName;
    private String mCaller;
    /**
     * 时间
     */
    private String mTime;
    
    /**
     * 声优铃声地址
    */
    private String mAudioUrl;

    /**
     * Sets the request name and type id fields inherited from the base order request; after this
     * the id and name cannot be changed, since no setters exist for them.
     */
    public SetRingByTaobResIdRequest(String id, String name)
    {
        this._requestName = "set_ring_by_taobres_id";
        this._requestTypeId = RequestTypeId.SET_COLORRING_BY_TAOBRES_ID;
        this.mId = id;
        this.mName = name;
    }
    
    @Override
    public void setCaller(String caller)
    {
        mCaller = caller;
    }
    
    public void setAudioUrl(String audioUrl)
    {
        this.mAudioUrl = audioUrl;
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new SetRingByTaobResIdHandler();
    }
    
    @Override
    public String getPostContent()
    {
        // Each call builds a fresh parameter set from the current fields, so setters called later
        // change the next body produced.
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("id", mId);
        pp.addStringParam("name", mName);
        pp.addStringParam("caller", mCaller);
        pp.addStringParam("time", mTime);
        pp.addStringParam("audiourl", mAudioUrl);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(pp);
    }

    @Override
    public void setTime(String sysTime)
    {
        // Overrides the base order request's time hook; the value is kept unchanged and sent as
        // the time parameter.
        mTime = sysTime;
    }
}
