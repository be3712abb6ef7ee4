/*
 * Builds the request that sets a ringback tone from an uploaded script. The constructor fixes the
 * name and type id, and getRequestHandler pairs the request with SetRingringByScriptHandler.
 * getPostContent packs the script info together with four string parameters. Callers fill the
 * fields with setters first, because the body is assembled only when getPostContent runs.
 */
package com.iflytek.http.protocol.setringringbyscript;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.RequestTypeId;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;

/**
 *
 * <p>Title: 根据脚本设置彩铃</p>
 *
 */
public class SetRingringByScriptRequest extends BaseRequest
{
    /**
     * The script to apply, handed to packRequest as a separate object alongside the parameter
     * list.
     */
    private UploadScriptInfo mScriptInfo;

    private String mName;

    /**
     * Sent as isuncheck exactly as stored, with no conversion to 0 or 1.
     */
    private String mUncheck;

    private String mDesc;

    private String mCaller;

	public SetRingringByScriptRequest()
	{
		// Equal to the interface name that the handler uses to build its URL.
		_requestName = "setringringbyscript";
		_requestTypeId = RequestTypeId.SET_RINGRING_BY_SCRIPT;
	}

	@Override
	public BaseRequestHandler getRequestHandler() 
	{
		return new SetRingringByScriptHandler();
	}

	@Override
	public String getPostContent() 
	{
		BusinessLogicalProtocol mProtocol = new BusinessLogicalProtocol();
		// Parameters are added in a fixed order: caller, name, desc, isuncheck. Fields never set
		// are passed as null to addStringParam.
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("caller", mCaller);
		params.addStringParam("name", mName);
		params.addStringParam("desc", mDesc);
		params.addStringParam("isuncheck", mUncheck);
		return mProtocol.packRequest(mScriptInfo, params);
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	/**
	 * The description goes out under the key desc.
	 */
	public void setDescription(String desc)
	{
	    mDesc = desc;
	}

	public String getDescription(){
	    return mDesc;
	}

	public String getCaller()
	{
		return mCaller;
	}

	@Override
	public void setCaller(String caller)
	{
		mCaller = caller;
	}

	public String getUncheck()
	{
		return mUncheck;
	}

	public void setUncheck(String uncheck)
	{
		mUncheck = uncheck;
	}

	public UploadScriptInfo getScriptInfo()
	{
		return mScriptInfo;
	}

	public void setScriptInfo(UploadScriptInfo scriptInfo)
	{
		mScriptInfo = scriptInfo;
	}

}
