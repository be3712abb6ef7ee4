/*
 * Holds the inputs for a push-info query (caller, type id and the id of the last message already
 * received) and turns them into a request body. The constructor tags the request with its type id
 * and name. getRequestHandler supplies the handler that builds the URL and parses the response.
 * Both getPostContent variants pack the same three parameters through BusinessLogicalProtocol; one
 * also passes a context and config.
 */
package com.iflytek.http.protocol.querypushinfo;

import android.content.Context;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseQueryRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

public class QueryPushInfoRequest extends BaseQueryRequest {
	/** 上级调用者名称 */
	private String mCaller;

	public String getCaller() {
		return mCaller;
	}

	@Override
	public void setCaller(String caller) {
		this.mCaller = caller;
	}

	private String mTypeId;

	public String getTypeId() {
		return mTypeId;
	}

	public void setTypeId(String typeId) {
		this.mTypeId = typeId;
	}

	/**
	 * 最后一条消息id
	 * 
	 */
	private String mLastPushInfoId;

	public String getLastPushInfoId() {
		return mLastPushInfoId;
	}

	public void setLastPushInfoId(String id) {
		this.mLastPushInfoId = id;
	}

	/**
	 * Construct a new query push information request.
	 * 
	 */
	public QueryPushInfoRequest() {
		// Sets the id and name that the base request machinery uses to identify this request.
		_requestTypeId = RequestTypeId.QUERY_PUSH_INFO;
		_requestName = "query_push_info_request";
	}

	/**
	 * Gets the request handler.
	 * 
	 */
	@Override
	public BaseRequestHandler getRequestHandler() {
		return new QueryPushInfoHandler();
	}

	/**
	 * Gets the post content.
	 * 
	 */
	@Override
	public String getPostContent() {
		// Parameters are added in a fixed order: caller, typeid, lastpushinfoid. Any of them is
		// still null if its setter was never called.
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("caller", mCaller);
		param.addStringParam("typeid", mTypeId);
		param.addStringParam("lastpushinfoid",
				mLastPushInfoId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(param);
	}

	/**
	 * Not an override: same parameters as getPostContent(), but packed with the given context and
	 * configuration info.
	 */
	public String getPostContent(Context context, ConfigInfo configInfo) {
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("caller", mCaller);
		param.addStringParam("typeid", mTypeId);
		param.addStringParam("lastpushinfoid",
				mLastPushInfoId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(context, param, configInfo);
	}
}
