/*
 * Reads a recording upload response from an XML pull parser into a BaseResult, copying the status,
 * return code and return description and only logging the saved audio address. The loop starts at
 * the parser's current event and stops at the closing result tag or at the end of the document,
 * whichever comes first.
 */
package com.iflytek.http.protocol.postrecord;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordPostResultParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser pullParser)
			throws XmlPullParserException, IOException {
		int eventType;
		String tagName;

		BaseResult result = new BaseResult();
		eventType = pullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			tagName = pullParser.getName();

			// Tag names are matched case-sensitively here, so a tag spelled Status or ReturnCode
			// is skipped.
			if (eventType == XmlPullParser.START_TAG) {

				if ("status".equals(tagName)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(
							pullParser, "status"));
				} else if ("returncode".equals(tagName)) {
					
					String return_code = XmlResourceParserHelper.getTextValue(
							pullParser, "returncode");
					IFlytekLog.e("devlog", "录音服务器返回码：" + return_code);
					
					result.setReturnCode(XmlResourceParserHelper.getTextValue(
							pullParser, "returncode"));
				} else if ("returndesc".equals(tagName)) {
					
					String return_desc = XmlResourceParserHelper.getTextValue(
							pullParser, "returndesc");
					IFlytekLog.e("devlog", "录音服务器返回描述：" + return_desc);
					
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(
							pullParser, "returndesc"));
				} else if ("audiourl".equals(tagName)) {
					
					// The audio URL is logged but never stored, so callers cannot read it from the
					// returned result.
					String audio_url = XmlResourceParserHelper.getTextValue(
							pullParser, "audiourl");
					IFlytekLog.e("devlog", "录音服务器保存地址：" + audio_url);
				}
			}

			if (eventType == XmlPullParser.END_TAG) {
				// Breaking before next() leaves the parser positioned on the closing result tag.
				if ("result".equalsIgnoreCase(tagName)) {
					break;
				}
			}

			eventType = pullParser.next();
		}

		return result;
	}

}
