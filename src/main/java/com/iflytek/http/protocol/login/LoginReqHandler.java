/*
 * Supplies the login endpoint URL and turns the response bytes into a LoginResult through
 * LoginResultParser.
 */
package com.iflytek.http.protocol.login;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class LoginReqHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String time) {
	    // The URL comes from the app's URL builder, stamped with the given time.
	    String url = App.getInstance().getUrlBuilder().getUserAuth(time);
        IFlytekLog.e("******url******", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(final ByteArrayOutputStream destArrayout) {
		BaseResult result = null;
		try {
			// On an XML or I/O failure the stack trace is printed and null is returned, so callers
			// must handle a null result.
			result = (new LoginResultParser()).parse(destArrayout);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
