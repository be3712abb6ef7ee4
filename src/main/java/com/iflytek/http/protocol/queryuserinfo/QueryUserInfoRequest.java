/*
 * Builds the user-info query from the caller and IMSI values set beforehand. There are two
 * post-body builders: one packs only these parameters, the other also hands a Context and
 * ConfigInfo to packRequest, and both send caller and imsi. QueryADRequestHandler receives the
 * responses and parses them with QueryADParser.
 */
package com.iflytek.http.protocol.queryuserinfo;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseQueryRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

public class QueryUserInfoRequest extends BaseQueryRequest {

	private String mCaller;
	private String mIMSI;

	/**
	 * Overrides the base setter, so the value lands in this class's own mCaller field, which the
	 * post bodies read.
	 */
	@Override
	public void setCaller(String caller) {
		mCaller = caller;
	}
	
	public String getCaller() {
		return mCaller;
	}
	
	public void setIMSI(String imsi) {
		mIMSI = imsi;
	}
	
	public String getIMSI() {
		return mIMSI;
	}
	
	public QueryUserInfoRequest() {
		_requestName = "query_user_info";
		_requestTypeId = RequestTypeId.QUERY_USER_INFO_REQUEST_ID;
	}
	
	@Override
	public String getPostContent() {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("caller", mCaller);
		param.addStringParam("imsi", mIMSI);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();

		return mProtocol.packRequest(param);
	}
	
	/**
	 * Same parameters as the no-argument form, but uses the three-argument packRequest with the
	 * given context and config.
	 */
	public String getPostContent(Context context, ConfigInfo mConfig) {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("caller", mCaller);
		param.addStringParam("imsi", mIMSI);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();

		return mProtocol.packRequest(context, param, mConfig);
	}
	
	@Override
	public BaseRequestHandler getRequestHandler() {

		return new QueryADRequestHandler();
	}

}
