/*
 * Base type for protocol requests: each subclass supplies its handler and post body, while this
 * class holds the type id and name that handlers read, plus an upgrade-handling flag.
 */
package com.iflytek.http.protocol;

public abstract class BaseRequest
{
	/**
	 * 请求处理类，每个协议实现相应的逻辑
	 */
	public abstract BaseRequestHandler getRequestHandler();

	protected int _requestTypeId;
	protected String _requestName;
	/**
	 * Stays true until setHandleUpgrate is called with false.
	 */
	private boolean mHandleUpgrate = true;

	public void setCaller(String caller){
	}

	public BaseRequest(){
	}

	public void setHandleUpgrate(boolean upgrade){
		mHandleUpgrate = upgrade;
	}

	public boolean getHandleUpgrate(){
		return mHandleUpgrate;
	}

	public String getRequestName() {
		return _requestName;
	}

	public void setRequestName(String requestName) {
		_requestName = requestName;
	}

	public int getRequestTypeId() {
		return _requestTypeId;
	}

	public void setRequestTypeId(int requestTypeId) {
		_requestTypeId = requestTypeId;
	}

	public abstract String getPostContent();
}
