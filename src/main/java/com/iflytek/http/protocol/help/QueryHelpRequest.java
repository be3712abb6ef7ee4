/*
 * Builds the request for one help entry. The help number set through setHelpno is the only body
 * parameter. getRequestHandler returns QueryHelpRequestHandler, which resolves the URL and parses
 * the reply into a QueryHelp.
 */
package com.iflytek.http.protocol.help;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class QueryHelpRequest extends BaseRequest {

	private String helpno;

	public String getHelpno() {
		return helpno;
	}

	public void setHelpno(String helpno) {
		this.helpno = helpno;
	}

	public QueryHelpRequest() {
		_requestName       = "queryhelp";
        _requestTypeId     = RequestTypeId.QUERYHELP;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		
		// helpno is sent as it stands; if setHelpno was never called the field is null.
		params.addStringParam("helpno", this.helpno);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
        return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryHelpRequestHandler();
	}

}
