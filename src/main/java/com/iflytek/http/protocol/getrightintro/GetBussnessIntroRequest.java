/*
 * Carries the caller for the business introduction query named getrightintro and packs it into the
 * post body through ProtocolParams and BusinessLogicalProtocol. getRequestHandler supplies
 * GetBussnessIntroHandler.
 */
package com.iflytek.http.protocol.getrightintro;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class GetBussnessIntroRequest extends BaseRequest {
    /**
     * Stays null until setCaller is called; getPostContent passes whatever value is held here.
     */
    private String mCaller = null;
    
	public GetBussnessIntroRequest()
	{
		_requestName = "getrightintro";
		_requestTypeId = RequestTypeId.QUERY_BUSSNESS_INTRO;
	}

	@Override
	public void setCaller(String caller) {
	    mCaller = caller;
	}

	@Override
	public String getPostContent()
	{
		ProtocolParams params = new ProtocolParams();
        params.addStringParam("caller", mCaller);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new GetBussnessIntroHandler();
	}

}
