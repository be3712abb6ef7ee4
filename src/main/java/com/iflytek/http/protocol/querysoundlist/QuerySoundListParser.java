/*
 * Turns a sound-list query response into a QuerySoundListResult, reading from the parser's current
 * event. Status, return code and description go into the result. Each sound element is parsed by
 * SoundEffectItem.parse on the same parser and appended, so items keep document order.
 */
package com.iflytek.http.protocol.querysoundlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.voiceshow.data.soundeffect.SoundEffectItem;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySoundListParser extends BaseResultParser {
	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		QuerySoundListResult result = new QuerySoundListResult();
		int evtType = parser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			final String tagName = parser.getName();
			switch (evtType) {
				case XmlPullParser.START_TAG: {
					// status and returndesc match exactly, while returncode and sound ignore case.
					if ("status".equals(tagName)) {
						String status = XmlResourceParserHelper.getTextValue(parser, "status");
						result.setStatus(status);
					}
					else if ("returndesc".equals(tagName)) {
						String returndesc = XmlResourceParserHelper.getTextValue(parser, "returndesc");
						result.setReturnDesc(returndesc);
					}
					else if("returncode".equalsIgnoreCase(tagName)) {
						String returncode = XmlResourceParserHelper.getTextValue(parser, "returncode");
						result.setReturnCode(returncode);
					} else if ("sound".equalsIgnoreCase(tagName)) {
						SoundEffectItem item = SoundEffectItem.parse(parser, tagName);
						result.addItem(item);
					}
					break;
				}
				case XmlPullParser.END_TAG: {
					// Returning on the closing result tag ends parsing even if more events follow.
					// Without that tag, the loop runs to end of document and returns the partial
					// result.
					if ("result".equalsIgnoreCase(tagName)) {
						return result;
					}
					break;
				}
			}
			evtType = parser.next();
		}
		return result;
	}
}
