/*
 * Routes the request that sets a ringback tone from a script. getUrl builds the address from the
 * generic interface name setringringbyscript, which is the same as the request's name. parseResult
 * decodes the buffered reply with SetRingringByScriptParser.
 */
package com.iflytek.http.protocol.setringringbyscript;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * <p>Title: 根据脚本设置彩铃</p>
 *
 */
public class SetRingringByScriptHandler extends BaseRequestHandler
{
	@Override
	protected String getUrl(BaseRequest request, String deviceId) 
	{
		// The interface name passed here must stay equal to the request name set in
		// SetRingringByScriptRequest.
		String url = App.getInstance().getUrlBuilder().getRequestUrlByInterfaceName("setringringbyscript", deviceId);
		
		IFlytekLog.e("********url**********", url);
		
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream baos) 
	{
	    // Remains null if parsing throws; the error is only printed, so callers must handle a null
	    // result.
	    BaseResult result = null;
        try
        {
            result = new SetRingringByScriptParser().parse(baos);
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return result;
	}

}
