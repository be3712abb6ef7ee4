/*
 * Walks a pull parser from its current event and fills a ModifyUserInfoResult. The status,
 * returncode and returndesc elements become the common text fields, and a userinfo element is
 * handed to UserInfo.parseUserInfo. Parsing stops at the closing result tag or the document end,
 * whichever comes first, and returns whatever was seen.
 */
package com.iflytek.http.protocol.modifyuserinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ModifyUserInfoResultParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser pullParser)
			throws XmlPullParserException, IOException {

		ModifyUserInfoResult result = new ModifyUserInfoResult();
		int eventType = pullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = pullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// status, returncode and returndesc match case-sensitively, while userinfo and
				// result match ignoring case.
				if ("status".equals(tag)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(
							pullParser, "status"));
				} else if ("returncode".equals(tag)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(
							pullParser, "returncode"));
				} else if ("returndesc".equals(tag)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(
							pullParser, "returndesc"));
				} else if ("userinfo".equalsIgnoreCase(tag)) {
					UserInfo ui = UserInfo.parseUserInfo(pullParser);
					// If more than one userinfo element appears, the last one parsed replaces the
					// earlier ones.
					result.setUserInfo(ui);
				}

				break;
			case XmlPullParser.END_TAG:
				if ("result".equalsIgnoreCase(tag)) {
					// Returning here leaves anything after the closing result tag unread.
					return result;
				}
				break;
			}
			eventType = pullParser.next();
		}

		return result;
	}	
}
