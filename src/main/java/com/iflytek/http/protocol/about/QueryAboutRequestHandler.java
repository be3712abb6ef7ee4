/*
 * Supplies the two steps BaseRequestHandler needs for the about query: building the URL from the
 * packed post content through the app's URL builder, and turning the response bytes into a
 * QueryAbout through QueryAboutParser.
 */
package com.iflytek.http.protocol.about;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class QueryAboutRequestHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String postContent) {
		String url = App.getInstance().getUrlBuilder().getAboutContentUrl(postContent);
		// Writes the full URL at error level on every call.
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream outputStream) {
		QueryAboutParser queryAboutParser = new QueryAboutParser();
		// Stays null when parsing throws; the exception is only printed, so callers receive null
		// rather than an exception and must check for it.
		BaseResult result = null;
		try {
			result = queryAboutParser.parse(outputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
