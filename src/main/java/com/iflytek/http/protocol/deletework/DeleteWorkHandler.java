/*
 * Handles the delete-work call. It builds the URL from the request time and parses the reply with
 * the base result parser, so only the common result fields are read. Parse or I/O errors are
 * printed, and the method then returns null.
 */
package com.iflytek.http.protocol.deletework;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class DeleteWorkHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request,String time) {
	    // The request argument is not used; the URL depends only on the time.
	    String url = App.getInstance().getUrlBuilder().getDeleteWorkUrl(time);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		BaseResult result = null;
		try {
			result = new BaseResultParser().parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
