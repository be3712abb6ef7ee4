/*
 * Describes the default-ring query. It extends BaseRequest rather than HasCacheRequest, so it
 * sends no paging start. It pairs with QueryDefRingHandler.
 */
package com.iflytek.http.protocol.querydefaultring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 获知应用默认彩铃
 */
public class QueryDefRingRequest extends BaseRequest {

    public QueryDefRingRequest(){
        _requestName = "query_default_ring_request";
        _requestTypeId = RequestTypeId.QUERY_DEFAULT_RING;
    }

    public String getPostContent() {
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        // Sends no parameters; the cast selects the packRequest overload that takes a single
        // ProtocolParams.
        return mProtocol.packRequest((ProtocolParams) null);
    }

    public BaseRequestHandler getRequestHandler() {
        return new QueryDefRingHandler();
    }
}
