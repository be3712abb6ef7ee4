/*
 * Supplies the open-ring endpoint and reply parsing. getUrl takes the colour-ring URL from the
 * application's URL builder, passing the version XML through, and logs it. parseResult runs
 * OpenRingParser over the buffered response.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class OpenRingRequestHandler extends BaseRequestHandler {

	public OpenRingRequestHandler() {
		super();
	}
	
	@Override
	protected String getUrl(BaseRequest request, String VersionXml)
	{			
		String url = App.getInstance().getUrlBuilder().getOpenColorRingUrl(VersionXml);
		IFlytekLog.e("********url**********", url);

		return url;
	}	

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream baos) {

		BaseResult result = null;
		try
		{
			result = new OpenRingParser().parse(baos);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Null when parsing throws, since both exceptions are only printed.
		return result;
	}
}
