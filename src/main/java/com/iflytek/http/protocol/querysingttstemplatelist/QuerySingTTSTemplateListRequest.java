package com.iflytek.http.protocol.querysingttstemplatelist;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HasCacheRequest;
import com.iflytek.http.protocol.RequestTypeId;

public class QuerySingTTSTemplateListRequest extends HasCacheRequest
{
	public QuerySingTTSTemplateListRequest()
	{
		_requestName = "querysingttstemplatelist";
		_requestTypeId = RequestTypeId.QUERY_SINGTTS_TEMPLATE_LIST_REQUEST_ID;
	}
	
	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
		ProtocolParams base = new ProtocolParams();
		
		int start = getStart();
		params.addIntParam("start", start);
		// count is sent with an empty value rather than a number.
		params.addStringParam("count", "");
		
		BusinessLogicalProtocol m_protocol = new BusinessLogicalProtocol();
		String str = m_protocol.packRequest(base, params);
		return str;
	}
	
	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new QuerySingTTSTemplateListHandler();
	}

}
