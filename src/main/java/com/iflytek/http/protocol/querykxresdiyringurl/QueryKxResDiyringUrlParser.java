/*
 * Turns the XML reply to the custom ringtone audio URL query into a QueryKxResDiyringUrlResult.
 * parse walks pull-parser events from the current position and copies the status, returncode,
 * returndesc and audiourl element texts into the result. It returns at the result end tag or at
 * the end of the document.
 */
package com.iflytek.http.protocol.querykxresdiyringurl;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>Description: 开心网彩铃定制音检索</p>
 */
public class QueryKxResDiyringUrlParser extends BaseResultParser {

	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryKxResDiyringUrlResult _result = new QueryKxResDiyringUrlResult();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = parser.getName();

			// Events with no name, such as text between tags, are skipped so only element tags
			// reach the checks below.
			if (name == null) {
				eventType = parser.next();
				continue;
			}

			if (eventType == XmlPullParser.START_TAG) {
				// Only audiourl and result are matched ignoring case; status, returncode and
				// returndesc must be lowercase.
				if ("status".equals(name)) {
					_result.setStatus(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("returncode".equals(name)) {
					_result.setReturnCode(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("returndesc".equals(name)) {
					_result.setReturnDesc(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("audiourl".equalsIgnoreCase(name)) {
					_result.setAudioUrl(XmlResourceParserHelper.getTextValue(
							parser, name));
				}

			}
			if (eventType == XmlPullParser.END_TAG) {
				if ("result".equalsIgnoreCase(name)) {
					break;
				}
			}
			eventType = parser.next();
		}
		return _result;
	}

}
