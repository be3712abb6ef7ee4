/*
 * Builds the web ring URL from the encrypted content and logs it. Parses the reply with the plain
 * BaseResultParser, so only the common result fields are filled. Parse exceptions are printed and
 * the handler returns null.
 */
package com.iflytek.http.protocol.webring;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class UserAdviceReqHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest req, String encryptedContent) {
		String url = App.getInstance().getUrlBuilder().getWebRingUrl(encryptedContent);
		IFlytekLog.e("****url****", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream byteArrayOutputStream) {
		BaseResult result = null;
		try {
			// No subclass parser is used here, so the result type is whatever BaseResultParser
			// produces.
			result = new BaseResultParser().parse(byteArrayOutputStream);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
