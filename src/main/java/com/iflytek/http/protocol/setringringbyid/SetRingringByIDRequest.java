/*
 * Packs a ring-by-id order into protocol parameters. The name is fixed at construction, while the
 * id, caller and review flag come from setters called before getPostContent. Unlike the other
 * order requests here, it extends BaseRequest directly and sends no time parameter. Its handler
 * parses the reply for an audio URL.
 */
package com.iflytek.http.protocol.setringringbyid;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;

public class SetRingringByIDRequest extends BaseRequest
{
    /** 是否需要审核 */
    public static final String UNCHECK = "1";
    public static final String NEED_CHECK = "0";
    private String mId;
    private String mName;
    /**
     * Defaults to false, which sends "0" (NEED_CHECK); setUnCheck(true) sends "1".
     */
    private boolean mIsUncheck = false;
    private String mCaller;

    public SetRingringByIDRequest(String name)
    {

        this._requestName = "set_ring_ring_by_id";
        this._requestTypeId = 92;
        this.mName = name;
    }

    public void setUnCheck(boolean isUncheck)
    {
        mIsUncheck = isUncheck;
    }

    public String getId()
    {
        return mId;
    }

    public void setId(String id)
    {
        mId = id;
    }

    @Override
    public void setCaller(String caller)
    {
        mCaller = caller;
    }
    
    public String getCaller()
    {
        return mCaller;
    }
    
    public String getName()
    {
        return mName;
    }

    @Override
    public String getPostContent()
    {
        // Parameters are rebuilt from the current fields on each call, so an id set after one call
        // only appears in later bodies.
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("id", mId);
        pp.addStringParam("isuncheck", mIsUncheck ? UNCHECK : NEED_CHECK);
        pp.addStringParam("name", mName);
        pp.addStringParam("caller", mCaller);

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(pp);
    }

    @Override
    public BaseRequestHandler getRequestHandler()
    {
        return new SetRingringByIDHandler();
        
    }

}
