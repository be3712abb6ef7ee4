package com.iflytek.http.protocol.querykxresdiyringurl;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>Description: 开心网彩铃定制音检索</p>
 */
public class QueryKxResDiyringUrlHandler extends BaseRequestHandler {

	/**
	 * Gets the url.
	 * 
	 * @param request
	 *            the request
	 * @param buf
	 *            the buf
	 * @return the url
	 */
	protected String getUrl(BaseRequest request, String buf) {
		// The URL is built by the app's URL builder from buf, and the request argument is not
		// used.
		final String url = App.getInstance().getUrlBuilder()
				.getQueryKxResDiyringUrlUrl(buf);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	/**
	 * Parses the result.
	 * 
	 * @param os
	 *            the os
	 * @return the base result
	 * @see com.iflytek.http.protocol.BaseRequestHandler#parseResult(java.io.ByteArrayOutputStream)
	 */
	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		// An XML or I/O failure during parsing is only printed, and the method returns null, so
		// callers must handle a null result.
		BaseResult result = null;
		try {
			result = new QueryKxResDiyringUrlParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
