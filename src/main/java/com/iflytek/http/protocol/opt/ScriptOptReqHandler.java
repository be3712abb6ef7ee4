/*
 * Supplies the script-operation endpoint and reply parsing, and keeps the request id it was built
 * with. getUrl takes the script-opt URL from the application's URL builder, passing the version
 * XML through. parseResult runs ScriptOptResultParser on the buffered response and returns null if
 * parsing throws.
 */
package com.iflytek.http.protocol.opt;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 点赞操作接口
 */
public class ScriptOptReqHandler extends BaseRequestHandler
{
	private int mRequestId = -1;

	/**
	 * ScriptOptRequest passes its own type id here, which getReqId then reports.
	 */
	public ScriptOptReqHandler(int reqId)
	{
		mRequestId = reqId;
	}

	public int getReqId()
	{
		return mRequestId;
	}

	@Override
	protected String getUrl(BaseRequest request, String VersionXml)
	{
		String url = App.getInstance().getUrlBuilder().getScriptOptUrl(VersionXml);
		IFlytekLog.e("******url******", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream baos)
	{

		BaseResult result = null;
		try
		{
			result = new ScriptOptResultParser().parse(baos);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Because both exceptions are only printed, a failed parse shows up as a null result.
		return result;
	}

}
