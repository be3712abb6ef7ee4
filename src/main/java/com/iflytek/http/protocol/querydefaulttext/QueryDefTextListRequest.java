/*
 * Describes the default-text list request: the constructor fixes its name and type id,
 * getPostContent packs the paging start into a protocol body, and getRequestHandler pairs it with
 * QueryDefTextListHandler.
 */
package com.iflytek.http.protocol.querydefaulttext;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

/**
 * 获取默认文本列表
 */
public class QueryDefTextListRequest extends HasCacheRequest {
    public QueryDefTextListRequest(){
        _requestName = "query_default_text_list_request";
        _requestTypeId = RequestTypeId.QUERY_DEFAULT_TEXT_LIST_RING;
    }

    public String getPostContent() {
        ProtocolParams param = new ProtocolParams();
        param.addIntParam( "start", getStart() );
        // count goes out as an empty string, and both values go into the second block; the first
        // is a fresh ProtocolParams with nothing added.
        param.addStringParam("count", "");

        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();

        return mProtocol.packRequest(new ProtocolParams(), param);
    }

    public BaseRequestHandler getRequestHandler() {
        return new QueryDefTextListHandler();
    }
}
