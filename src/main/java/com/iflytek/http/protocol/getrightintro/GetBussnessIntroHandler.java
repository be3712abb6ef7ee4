/*
 * Links the business introduction query to the network layer. getUrl takes the endpoint for the
 * given time value from the app's URL builder. parseResult turns the buffered response into a
 * GetBussnessIntroResult through GetBussnessIntroParser.
 */
package com.iflytek.http.protocol.getrightintro;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class GetBussnessIntroHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String time) {
		String url = App.getInstance().getUrlBuilder().getQueryBussnessIntroUrl(time);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream bos) {
		try
		{
			BaseResultParser parser = new GetBussnessIntroParser();
			return parser.parse(bos);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Reached only after an XML or IO exception was caught and printed, so callers get null
		// when parsing fails.
		return null;
	}

}
