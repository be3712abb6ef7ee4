/*
 * Describes a login request. The login type, caller number and token set by the caller are packed
 * into the POST body, and LoginReqHandler sends it and parses the reply.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class LoginRequest extends BaseRequest {

	/** 短信验证 */
	public static final String LOGINTYPE_SMS = "0";
	/** 铃音盒密码验证 */
	public static final String LOGINTYPE_RING_PASSWORD = "1";

	/** 验证方式 */
	private String mLoginType;
	/** 来电号码 */
	private String mCaller;
	/** 校验密码 */
	private String mToken;

	public LoginRequest() {
		// Every login request stores this fixed name and type id in the BaseRequest fields.
		_requestName = "loginclub";
		_requestTypeId = RequestTypeId.LOGIN_MUSIC_CLUB_REQUEST_ID;
	}

	public void setLoginType(final String loginType) {
		mLoginType = loginType;
	}

	public String getLoginType() {
		return mLoginType;
	}

	@Override
	public void setCaller(final String caller) {
		mCaller = caller;
	}

	public String getCaller() {
		return mCaller;
	}

	public void setToken(final String token) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}

	@Override
	public String getPostContent() {
		// The three fields are packed as they are set, with no check, so the setters must be
		// called before the body is built.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("logintype", mLoginType);
		params.addStringParam("caller", mCaller);
		params.addStringParam("token", mToken);

		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new LoginReqHandler();
	}

}
