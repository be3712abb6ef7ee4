/*
 * Describes one operation by a caller on a script, such as the up, down, store, unstore or share
 * codes below. The cmd, caller and id values are packed as protocol parameters.
 * OperatingScriptRequestHandler supplies the URL and parses the reply. The constructor sets the
 * request name and type id.
 */
package com.iflytek.http.protocol.operatingscript;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;

public class OperatingScriptRequest extends BaseRequest
{
	/** 赞 */
	public static final String CMD_UP = "1";
	/** 踩 */
	public static final String CMD_DOWN = "2";
	/** 收藏 */
	public static final String CMD_STORE = "3";
	/** 取消收藏 */
	public static final String CMD_UNSTORE = "4";
	/** 分享 */
	public static final String CMD_SHARE = "5";
	
	/**
	 * The id of the script the command applies to, sent as the "id" parameter.
	 */
	private String mId;
	private String mCaller;
	private String mCmd;

	public String getId()
	{
		return mId;
	}
	
	public void setId(String id)
	{
		this.mId = id;
	}
	
	public String getCaller()
	{
		return mCaller;
	}

	@Override
	public void setCaller(String caller)
	{
		this.mCaller = caller;
	}

	public String getCmd()
	{
		return mCmd;
	}

	public void setCmd(String cmd)
	{
		this.mCmd = cmd;
	}

	public OperatingScriptRequest()
	{
		_requestName = "operating_script";
		_requestTypeId = RequestTypeId.OPERATING_SCRIPT_REQUEST_ID;
	}

	@Override
	public String getPostContent()
	{		
		ProtocolParams params = new ProtocolParams();
		// Fields that were never set are still passed, as null, to addStringParam.
		params.addStringParam("cmd", mCmd);
		params.addStringParam("caller", mCaller);
		params.addStringParam("id", mId);

		BusinessLogicalProtocol mProtocol;	
		mProtocol = new BusinessLogicalProtocol();
		return mProtocol.packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler()
	{
		return new OperatingScriptRequestHandler();
	}
}
