/*
 * Handles the user-info request. The URL comes from the app-wide builder's user-info endpoint, and
 * QueryADParser parses the response bytes into a user-info result.
 */
package com.iflytek.http.protocol.queryuserinfo;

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
	protected String getUrl(BaseRequest request, String cmd) {
		// Logged only through IFlytekLog, not the file log.
		String url = App.getInstance().getUrlBuilder().getQueryUserInfoUrl(cmd);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream arrayOutputStream) {
		// Null means parsing threw; the exception is only printed.
		BaseResult result = null;
		try {
			result = new QueryADParser().parse(arrayOutputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
