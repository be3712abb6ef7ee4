/*
 * Reads an XML pull stream and fills a QueryAbout from the status, returncode, returndesc and
 * aboutcontent elements, taking each element's text through XmlResourceParserHelper. Parsing stops
 * at the end of the document or at the closing result tag, whichever comes first.
 */
package com.iflytek.http.protocol.about;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryAboutParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser xmlParser)
			throws XmlPullParserException, IOException {

		// Starts from the parser's current event, so a parser already positioned partway through a
		// stream is read from that point on.
		int eventType = xmlParser.getEventType();
		QueryAbout queryAbout = new QueryAbout();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = xmlParser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Only these four tag names are read; any other start tag, and all text and end
				// events, fall through and are skipped.
				if ("status".equals(name)) {
					queryAbout.setStatus(XmlResourceParserHelper.getTextValue(
							xmlParser, "status"));
				} else if ("returncode".equals(name)) {
					queryAbout.setReturnCode(XmlResourceParserHelper.getTextValue(
							xmlParser, "returncode"));

				} else if ("returndesc".equals(name)) {
					queryAbout.setReturnDesc(XmlResourceParserHelper.getTextValue(
							xmlParser, "returndesc"));

				} else if ("aboutcontent".equals(name)) {
					queryAbout.setAboutcontent(XmlResourceParserHelper.getTextValue(
							xmlParser, "aboutcontent"));

				}
				break;
			}
			// Checked after the switch and before next(), so the closing result tag ends the loop
			// and anything after it stays unread; the name is matched ignoring case.
			if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				break;
			}
			eventType = xmlParser.next();
		}

		return queryAbout;
	}

}
