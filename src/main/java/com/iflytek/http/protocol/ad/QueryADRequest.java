/*
 * Builds the ad-list query. The constructor sets the request name and type id, getPostContent
 * packs the inherited start and count paging values into the body, and getRequestHandler supplies
 * the handler that fetches and parses the reply.
 */
package com.iflytek.http.protocol.ad;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseQueryRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryADRequest extends BaseQueryRequest {

	public QueryADRequest() {
		_requestName = "query_adlist";
		_requestTypeId = RequestTypeId.ADVERTISING_REQUEST_ID;
	}

	@Override
	public String getPostContent() {
		// 创建请求的参数
		ProtocolParams params = new ProtocolParams();
		params.addIntParam("start", getStart());
		params.addIntParam("count", getCount());
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Only the two paging values are sent in the body.
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryADRequestHandler();
	}

}
