/*
 * Builds the POST body for a random-code request. Callers set the use, command and caller, then
 * getPostContent packs them, with province and operator numbers, into the protocol string.
 * getRequestHandler supplies the handler that sends the request and parses the reply.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class RandomCodeRequest extends BaseRequest{
	private String mUse;
	private String mCmd;
	private String mCaller;
	// 随机码使用方式
	public static final String RANDOM_USE_LOGIN = "login";
	public static final String RANDOM_USE_OPENRING = "openring";

	// 随机码命令类型
	public static final String RANDOM_CMD_GETSM = "getsm";
	public static final String RANDOM_CMD_GET_IMAGE = "getimage";
	
	private String mProvinceNo;
	private String mOperatorNo;
	
	/**
	 * Gives every instance the random-code request name and type id that the base request carries.
	 */
	public RandomCodeRequest(){
		_requestName = "randomcode";
		_requestTypeId = RequestTypeId.QUERY_RANDOMCODE_REQUEST_ID;	
	}
	
	/**
	 * @return the mUse
	 */
	public String getUse() {
		return mUse;
	}

	/**
	 * @param use the mUse to set
	 */
	public void setUse(String use) {
		this.mUse = use;
	}

	/**
	 * @return the mCmd
	 */
	public String getCmd() {
		return mCmd;
	}

	/**
	 * @param cmd the mCmd to set
	 */
	public void setCmd(String cmd) {
		this.mCmd = cmd;
	}
	
	/**
	 * @return the mCaller
	 */
	public String getCaller() {
		return mCaller;
	}

	@Override
	public void setCaller(String caller) {
		this.mCaller = caller;
	}

	@Override
	public String getPostContent() {
		// The caller goes under the key "ustring", not "caller". The five values are added in this
		// order and then packed with the single-argument packRequest.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("ustring", mCaller);
		params.addStringParam("use", mUse);
		params.addStringParam("cmd", mCmd);
		params.addStringParam("provinceno", mProvinceNo);
		params.addStringParam("operatorno", mOperatorNo);
		
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new RandomCodeRequestHandler();
	}

}
