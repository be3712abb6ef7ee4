/*
 * Handles the version-check exchange: getUrl asks the app-wide URL builder for the update address
 * for the given t value and logs it, and parseResult turns the buffered response bytes into a
 * result through CheckVersionResultParser.
 */
package com.iflytek.http.protocol.update;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class CheckVersionReqHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest req, String t) {
		String action = App.getInstance().getUrlBuilder().getUpdateUrl(t);
		IFlytekLog.e("****url****", action);
		return action;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream out) {
		CheckVersionResultParser parser = null;
		BaseResult rslt = null;
		
		// Parse failures are only printed, so a malformed or unreadable response makes this method
		// return null instead of throwing.
		try {
			parser = new CheckVersionResultParser();
			rslt = parser.parse(out);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();	
		}
		return rslt;
	}

}
