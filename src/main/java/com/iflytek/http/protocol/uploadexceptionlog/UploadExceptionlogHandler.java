/*
 * Handles the exception-log upload exchange: getUrl takes the upload address for the given t value
 * from the app-wide URL builder and logs it, and parseResult reads the response with the generic
 * BaseResultParser rather than a dedicated one.
 */
package com.iflytek.http.protocol.uploadexceptionlog;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class UploadExceptionlogHandler extends BaseRequestHandler {
	@Override
	protected String getUrl(BaseRequest request, String t) {
		String action = App.getInstance().getUrlBuilder()
				.getUploadExceptionlogUrl(t);
		IFlytekLog.e("********url**********", action);
		return action;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream out) {
		BaseResultParser parser = null;
		BaseResult rslt = null;

		// An XML or I/O failure is printed and leaves rslt null, so callers receive null instead
		// of an exception.
		try {
			parser = new BaseResultParser();
			rslt = parser.parse(out);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rslt;
	}

}
