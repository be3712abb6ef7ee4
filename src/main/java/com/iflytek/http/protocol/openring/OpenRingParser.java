/*
 * Reads the reply to opening the ring business into an OpenRingResult. The status head is read
 * here, and at a userinfo start tag UserBussnessInfo.parse takes over to read the user and his
 * business. Walking stops at the end tag result or at the document's end.
 */
package com.iflytek.http.protocol.openring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenRingParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		OpenRingResult result = new OpenRingResult();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("status".equals(tag)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("returncode".equals(tag)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("returndesc".equals(tag)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("userinfo".equalsIgnoreCase(tag)) {
					// Called while the parser is on the userinfo start tag. The loop's next()
					// resumes from wherever UserBussnessInfo.parse leaves the parser.
					result.setUserBussnessInfo(UserBussnessInfo.parse(parser));
				}
			} else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tag)) {
				// Stops on the closing result tag. The head tags match case-sensitively; userinfo
				// and result ignore case.
				break;
			}
			eventType = parser.next();
		}
		return result;
	}
}
