/*
 * Asks the server to delete one work. The caller and script id set before sending go into the body
 * as caller and id. getRequestHandler gives the handler that sends the request and reads a plain
 * result.
 */
package com.iflytek.http.protocol.deletework;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class DeleteWorkRequest extends BaseRequest {

	/**
	 * The base setter is overridden so that the caller is kept in this class for packing into the
	 * body.
	 */
	private String mCaller;

	@Override
	public void setCaller(String caller) {
		mCaller = caller;
	}

	public String getCaller() {
		return mCaller;
	}

	private String mScriptId;

	public void setScriptId(String id) {
		mScriptId = id;
	}

	public String getScriptId() {
		return mScriptId;
	}

	public DeleteWorkRequest() {
		_requestName = "deletework";
		_requestTypeId = RequestTypeId.DELETE_WORK_REQUEST_ID;
	}

	@Override
	public String getPostContent() {
		// 创建请求的参数
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		// The script id is sent under the parameter name id.
		params.addStringParam("id", mScriptId);
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new DeleteWorkHandler();
	}

}
