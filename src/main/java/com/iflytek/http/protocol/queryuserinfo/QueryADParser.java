/*
 * Turns a user-info response into a QueryUserInfoResult, starting from the parser's current event.
 * Status, return code and description are copied as text, and a userbussnessinfo element is handed
 * to UserBussnessInfo.parse on the same parser.
 */
package com.iflytek.http.protocol.queryuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryADParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		QueryUserInfoResult result = new QueryUserInfoResult();
		int evtType = parser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			final String tagName = parser.getName();
			switch (evtType) {
				case XmlPullParser.START_TAG: {
					// All four tags match ignoring case. A second userbussnessinfo element would
					// be parsed and passed to the setter again.
					if ("status".equalsIgnoreCase(tagName)) {
						String status = XmlResourceParserHelper.getTextValue(parser, tagName);
						result.setStatus(status);
					} else if ("returncode".equalsIgnoreCase(tagName)) {
						String code = XmlResourceParserHelper.getTextValue(parser, tagName);
						result.setReturnCode(code);
					} else if ("returndesc".equalsIgnoreCase(tagName)) {
						String desc = XmlResourceParserHelper.getTextValue(parser, tagName);
						result.setReturnDesc(desc);
					} else if ("userbussnessinfo".equalsIgnoreCase(tagName)){
						UserBussnessInfo info = UserBussnessInfo.parse(parser);
						result.setUserBussnessInfo(info);
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					// This case has no break, but it is the last case, so nothing else runs. The
					// loop stops on the closing result tag; otherwise the partial result is
					// returned at end of document.
					if ("result".equalsIgnoreCase(tagName)) {
						return result;
					}
				}
			}
			evtType = parser.next();
		}
		return result;
	}
}
