/*
 * Builds an UploadUserIconResult from the XML reply to an icon upload: it walks pull-parser events
 * from the current position until the document ends or a result end tag is seen, copies the text
 * of status, returncode and returndesc, and hands a userinfo start tag to UserInfo.parseUserInfo.
 */
package com.iflytek.http.protocol.uploadusericon;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.loadconfig.UserInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UploadUserIconParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		UploadUserIconResult res = new UploadUserIconResult();

		int eventType = parser.getEventType();// 最开始的位置
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("status".equals(tagName)) {
					String status = XmlResourceParserHelper.getTextValue(parser, "status");
					res.setStatus(status);
				} else if ("returncode".equals(tagName)) {
					String returnCode = XmlResourceParserHelper.getTextValue(parser, "returncode");
					res.setReturnCode(returnCode);
				} else if ("returndesc".equals(tagName)) {
					String returnDesc = XmlResourceParserHelper.getTextValue(parser, "returndesc");
					res.setReturnDesc(returnDesc);
				} else if ("userinfo".equalsIgnoreCase(tagName)) {
					UserInfo info = UserInfo.parseUserInfo(parser);
					res.setUserInfo(info);
				}
				break;
			}
			// Leaving at the closing result tag means anything after it in the stream is not
			// consumed.
			if (XmlPullParser.END_TAG == eventType && "result".equalsIgnoreCase(tagName)) {
				break;
			}

			eventType = parser.next();
		}
		return res;
	}

}
