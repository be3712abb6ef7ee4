/*
 * Gives the sung-TTS set-ring request its URL, built from the time by the app's URL builder. It
 * parses the reply with SetRingBySingTTSParser so the result can carry script info.
 */
package com.iflytek.http.protocol.setringbysingtts;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 设置语音写彩
 *
 */
public class SetRingBySingTTSHandler extends BaseRequestHandler {

	@Override
	protected String getUrl(BaseRequest request, String time) {
		String url = App.getInstance().getUrlBuilder().getSetColorRingBySingTTSUrl(time);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream os) {
		// Stays null if parsing throws, because XML and I/O errors are only printed.
		BaseResult ret = null;
		SetRingBySingTTSParser xmlPullParser = new SetRingBySingTTSParser();
		try {
			ret = xmlPullParser.parse(os);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	
}
