/*
 * Sends a random-code request to the URL that the app's URL builder derives from the key. It turns
 * the XML reply into a result through RandomCodeResultParser.
 */
package com.iflytek.http.protocol.randomcode;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class RandomCodeRequestHandler extends BaseRequestHandler 
{
	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os)
	{
		// Stays null when parsing throws, so a malformed or unreadable reply reaches the caller as
		// null rather than as an exception.
		BaseResult result = null;
		try
		{
			result = new RandomCodeResultParser().parse(os);
		} 
		catch ( XmlPullParserException e )
		{
			e.printStackTrace();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected String getUrl(BaseRequest request, String key)
	{
		String url = App.getInstance().getUrlBuilder().getRandomCodeUrl(key);
        // Logs the built URL at error level under a fixed tag.
        IFlytekLog.e("****rcode********", url);
        return url;   
	}
}
