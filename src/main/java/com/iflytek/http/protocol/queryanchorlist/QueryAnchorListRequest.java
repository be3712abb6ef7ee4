/*
 * Describes the anchor-list query: a cacheable request whose post body is packed by
 * BusinessLogicalProtocol and whose response is handled by QueryAnchorListHandler.
 */
package com.iflytek.http.protocol.queryanchorlist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryAnchorListRequest extends HasCacheRequest{

	public QueryAnchorListRequest(){
		super();
		_requestName = "query_anchor_list_request";
		_requestTypeId = RequestTypeId.QUERY_ANCHOR_LIST_RING;
	}
	
	@Override
	public String getPostContent() {
		
		ProtocolParams appParams = new ProtocolParams();
		
		// Only the paging start is given a value; count is sent as an empty string and the
		// application parameters stay empty.
		ProtocolParams userParams = new ProtocolParams();
		userParams.addIntParam("start", getStart());
		userParams.addStringParam("count", "");
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(appParams, userParams);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryAnchorListHandler();
	}

}
