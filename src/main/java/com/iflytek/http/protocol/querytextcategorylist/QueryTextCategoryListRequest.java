/*
 * Describes the cacheable text category list request. Its name and type id are fixed in the
 * constructor, its post body carries only the start offset, and QueryTextCategoryListHandler
 * processes it.
 */
package com.iflytek.http.protocol.querytextcategorylist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryTextCategoryListRequest extends HasCacheRequest {

    public QueryTextCategoryListRequest() {
        _requestName = "query_text_category_list_request";
        _requestTypeId = RequestTypeId.QUERY_TEXT_CATEGORY_LIST_RING;
    }

    @Override
    public String getPostContent() {
        ProtocolParams param = new ProtocolParams();
        param.addIntParam("start", this.getStart());
        // count is always sent empty. This parameter set goes in packRequest's second slot with
        // the first left empty, the reverse of the content list request.
        param.addStringParam("count", "");
        BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(new ProtocolParams(), param);
    }
    @Override
    public BaseRequestHandler getRequestHandler() {
        return new QueryTextCategoryListHandler();
    }
}
