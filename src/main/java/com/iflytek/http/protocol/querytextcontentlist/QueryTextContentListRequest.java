/*
 * Describes the cacheable text content list request for one category. The value set through
 * setName becomes the categoryid parameter, paging travels in a separate parameter set, and
 * QueryTextContentListHandler processes the request.
 */
package com.iflytek.http.protocol.querytextcontentlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryTextContentListRequest extends HasCacheRequest {

    private String mName;
    public QueryTextContentListRequest() {
        _requestName = "query_text_content_list_request";
        _requestTypeId = RequestTypeId.QUERY_TEXT_CONTENT_LIST_RING;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String getPostContent() {
        ProtocolParams base = new ProtocolParams();
        // start comes from the cache request base and count is always empty. This set is packed as
        // the second argument.
        base.addIntParam("start", this.getStart());
        base.addStringParam("count", "");
        ProtocolParams param = new ProtocolParams();
        // mName is null until setName is called.
        param.addStringParam("categoryid", mName);
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(param, base);
    }
    @Override
    public BaseRequestHandler getRequestHandler() {
        return new QueryTextContentListHandler();
    }
}
