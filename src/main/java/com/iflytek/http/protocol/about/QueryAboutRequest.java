/*
 * Describes the about-content request: it names the operation queryaboutcontent, tags it with the
 * QUERYABOUT type code, and returns QueryAboutRequestHandler, which builds the URL and parses the
 * reply.
 */
package com.iflytek.http.protocol.about;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryAboutRequest extends BaseRequest {
	
	public QueryAboutRequest(){
		_requestName = "queryaboutcontent";
		_requestTypeId = RequestTypeId.QUERYABOUT;
	}
	
	@Override
	public String getPostContent() {
		// No parameters are added, so an empty ProtocolParams is what gets packed into the post
		// body.
		ProtocolParams params = new ProtocolParams();
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryAboutRequestHandler();
	}

}
