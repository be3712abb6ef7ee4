/*
 * Builds the request that asks the server for its current time. The constructor fixes the request
 * name and type id, and getRequestHandler returns GetSysTimeRequestHandler to fetch and parse the
 * reply.
 */
package com.iflytek.http.protocol.gettime;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/** 
* @ClassName: GetSysTimeRequest 
* @Description: 获取服务器时间请求
*  
*/
public class GetSysTimeRequest extends BaseRequest { 


    public GetSysTimeRequest() {
        _requestName       = "getsystemtime";
        _requestTypeId     = RequestTypeId.GET_SYSTEM_TIME;
    }

    @Override
    public String getPostContent() {
        // The server time query takes no arguments, so an empty parameter set is packed.
        ProtocolParams params = new ProtocolParams();
        
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
    }

    @Override
    public BaseRequestHandler getRequestHandler() {
        return new GetSysTimeRequestHandler();
    }
   
}
