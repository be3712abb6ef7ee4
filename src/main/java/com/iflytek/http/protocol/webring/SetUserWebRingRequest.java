/*
 * Collects caller, ring type, ring and time strings and packs them into a post body through
 * BusinessLogicalProtocol. setCaller and setTime override the order-ring base class setters and
 * store their values in this class's own fields. UserAdviceReqHandler sends the request to the web
 * ring URL and parses the reply with the generic result parser.
 */
package com.iflytek.http.protocol.webring;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class SetUserWebRingRequest extends BaseOrderRingRequest {

	private String mCaller;

	/**
	 * Read and written through getType and setType; sent under the key ringtype.
	 */
	private String mRingType;

	private String mRing;

	private String mTime;

	public SetUserWebRingRequest() {
		_requestName = "set_user_webring_request";
		_requestTypeId = RequestTypeId.SET_USER_WEB_RING;
	}

	public String getCaller() {
		return mCaller;
	}

	@Override
	public void setCaller(String caller) {
		this.mCaller = caller;
	}

	public String getType() {
		return mRingType;
	}

	public void setType(String type) {
		this.mRingType = type;
	}

	public String getRing() {
		return mRing;
	}

	public void setRing(String ring) {
		this.mRing = ring;
	}

	public String getTime() {
		return mTime;
	}

	@Override
	public void setTime(String time) {
		this.mTime = time;
	}

	@Override
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		params.addStringParam("ringtype", mRingType);
		// The ring value goes out under the key token, not ring.
		params.addStringParam("token", mRing);
		params.addStringParam("time", mTime);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Uses the single-argument packRequest, with no second parameter set.
		String result = mProtocol.packRequest(params);
		return result;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new UserAdviceReqHandler();
	}

}
