/*
 * Describes a batch of script operations for one caller. Each ScriptOptItem pairs a script id with
 * one of the OPT_ codes. The list and caller reach BusinessLogicalProtocol by passing the request
 * object itself rather than a ProtocolParams set. ScriptOptReqHandler, built with this request's
 * type id, supplies the URL and parses the reply.
 */
package com.iflytek.http.protocol.opt;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

import java.util.List;

public class ScriptOptRequest extends BaseRequest
{
	
	// 赞
	public static final int OPT_UP = 1;
	// 踩
	public static final int OPT_DOWN = 2;
	// 收藏
	public static final int OPT_COLLECT = 3;
	// 取消收藏
	public static final int OPT_UNCOLL = 4;
	// 分享
	public static final int OPT_SHARE = 5;
	
	/**
	 * 点赞内容项
	 */
	public static class ScriptOptItem
	{
		/** 脚本ID */
		public String mId;
		/** 点赞类型 */
		public int mOpt;
	}
	
	// 点赞数组
	private List<ScriptOptItem> mOptList = null;
	
	private String mCaller;
	
	public ScriptOptRequest()
	{
		_requestName = "script_opt_request";
		_requestTypeId = RequestTypeId.OPERATE_SCRIPT_REQUEST_ID;
	}

	/**
	 * 设置请求标签节点
	 */
	public void setOptList(List<ScriptOptItem> list)
	{
		// Keeps the given list itself rather than a copy; null is accepted and is also the
		// starting value.
		this.mOptList = list;
	}

	/**
	 * 获取请求标签节点
	 */
	public List<ScriptOptItem> getOptList()
	{
		return mOptList;
	}
	
	@Override
	public void setCaller(String caller)
	{
		this.mCaller = caller;
	}

	public String getCaller()
	{
		return mCaller;
	}
	
	@Override
	public String getPostContent()
	{
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Unlike the other requests, this one passes the whole request object to packRequest
		// instead of building named parameters.
		return mProtocol.packRequest(this);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		// The handler receives the type id set in the constructor, so getReqId on it matches this
		// request.
		return new ScriptOptReqHandler(getRequestTypeId());
	}
}
