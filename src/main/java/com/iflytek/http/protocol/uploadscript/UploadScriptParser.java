/*
 * Builds an UploadScriptResult from the XML reply to a script upload by walking pull-parser events
 * from the current position, copying the text of status, returndesc, returncode and path start
 * tags into the result and skipping every other tag.
 */
package com.iflytek.http.protocol.uploadscript;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UploadScriptParser extends BaseResultParser {
	@Override
	protected BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		UploadScriptResult res = new UploadScriptResult();

		int eventType = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != eventType) {
			// Read before the switch because the end-of-result check below needs the name too;
			// getName gives null on text events, which matches no branch.
			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// status and returndesc are matched case-sensitively, while returncode and path
				// ignore case.
				if ("status".equals(tagName)) {
					String status = XmlResourceParserHelper.getTextValue(
							parser, tagName);
					res.setStatus(status);
				} else if ("returndesc".equals(tagName)) {
					String returnDesc = XmlResourceParserHelper.getTextValue(
							parser, tagName);
					res.setReturnDesc(returnDesc);
				} else if ("returncode".equalsIgnoreCase(tagName)) {
					String returnCode = XmlResourceParserHelper.getTextValue(
							parser, tagName);
					res.setReturnCode(returnCode);
				} else if ("path".equalsIgnoreCase(tagName)) {
					String path = XmlResourceParserHelper.getTextValue(parser,
							tagName);
					res.setPath(path);
				}
				break;
			}
			// Stopping at the closing result tag leaves anything after it in the stream unread.
			if (XmlPullParser.END_TAG == eventType
					&& "result".equalsIgnoreCase(tagName)) {
				break;
			}

			eventType = parser.next();
		}

		return res;
	}
}
