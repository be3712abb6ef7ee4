/*
 * Builds the request that asks the server for the ring password of one caller number. The
 * constructor fixes the request name and type id. getPostContent packs the caller as the body's
 * only parameter. getRequestHandler supplies GetRingPwdRequestHandler, which resolves the URL and
 * parses the reply.
 */
package com.iflytek.http.protocol.getringpwd;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/** 
* @ClassName: GetRingPwdRequest 
* @Description: 获取铃音密码请求
*  
*/
public class GetRingPwdRequest extends BaseRequest { 

    /**
     * Set through setCaller before the body is built; stays null until then.
     */
    private String mCaller ;
    
    @Override
    public void setCaller(String caller) {
        mCaller = caller;
    }
    
    public String getCaller() {
        return mCaller;
    }
    
    public GetRingPwdRequest() {
        _requestName       = "getpassword";
        _requestTypeId     = RequestTypeId.GET_RING_PASSWORD; 
    }

    @Override
    public String getPostContent() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", mCaller);
        
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new GetRingPwdRequestHandler();
    }

}
