/*
 * Builds the voice skin list URL from the encrypted request content and turns the response bytes
 * into a VoiceSkinListResult, also storing the raw response text on it. If parsing throws, the
 * exception is printed and the handler returns null.
 */
package com.iflytek.http.protocol.voiceskin;

import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.voiceshow.App;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 声音皮肤列表请求协议处理
 */
public class VoiceSkinHandler extends BaseRequestHandler {
	@Override
	protected String getUrl(BaseRequest req, String encryptedContent) {
		// The URL is logged at error level so it shows up in filtered logs.
		String url = App.getInstance().getUrlBuilder().getVoiceSkinUrl(encryptedContent);
		IFlytekLog.e("********url**********", url);
		return url;
	}

	@Override
	protected BaseResult parseResult(ByteArrayOutputStream byteArrayOutputStream) {
		BaseResult result = null;
		try {
			result = new VoiceSkinListParser().parse(byteArrayOutputStream);
			// The raw text is built with the platform default charset, not the charset the XML
			// declares.
			String xml = new String(byteArrayOutputStream.toByteArray());
			((VoiceSkinListResult) result).setXml(xml);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
