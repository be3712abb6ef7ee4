/*
 * Gives the advertising URL for a request time and turns the response bytes into a QueryADResult
 * that also keeps the raw response text.
 */
package com.iflytek.http.protocol.ad;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryADRequestHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String time) {
		String url = App.getInstance().getUrlBuilder()
				.getAdvertisingUrl(time);
		// The URL is logged at error level on every call.
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		BaseResult result = null;
		try {
			result = new QueryADParser().parse(os);
			// The bytes are decoded with the platform default charset and stored with setXml, so
			// toXml can later return the raw reply.
			String s = new String(os.toByteArray());
			((QueryADResult)result).setXml(s);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
