/*
 * Describes the version-check call: the constructor tags it with its request name and type id,
 * getRequestHandler pairs it with CheckVersionReqHandler for URL building and response parsing,
 * and getPostContent packs the single downfrom value into the request body.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class CheckVersionRequest extends BaseRequest {
	/**
	 * Sent as the downfrom parameter; stays null until setDownFrom is called.
	 */
	private String mDownFrom;
	public CheckVersionRequest() {
		super();
		_requestName = "check_version_request";
		_requestTypeId = RequestTypeId.CHECK_VERSION_REQUEST_ID;
	}

	public void setDownFrom(String from) {
		mDownFrom = from;
	}

	public String getDownFrom() {
		return mDownFrom;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new CheckVersionReqHandler();
	}

	@Override
	public String getPostContent() {
		ProtocolParams _params = new ProtocolParams();
		_params.addStringParam("downfrom", this.mDownFrom);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		String rslt = mProtocol.packRequest(_params);
		return rslt;
	}

}
