package com.iflytek.http.protocol.querykxtexttemplate;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>Description: 开心网快速定制请求句柄类</p>
 */
public class QueryKxTemplateHandler extends BaseRequestHandler {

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
		// The URL is built from buf alone, and the request argument is not used.
		final String url = App.getInstance().getUrlBuilder()
				.getQueryKxtextTemplateUrl(buf);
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
		// An XML or I/O failure is only printed, and null is returned. Other exceptions, such as
		// NumberFormatException from the parser, are not caught here.
		BaseResult result = null;
		try {
			result = new QueryKxTemplateParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
