/*
 * Reads a help query reply from an XML pull parser into a QueryHelp object. It walks events from
 * the parser's current position, copying the status, returncode, returndesc and helpcontent
 * elements and ignoring any other tag.
 */
package com.iflytek.http.protocol.help;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryHelpParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryHelp queryHelp = new QueryHelp();
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			switch (type) {
			// Start-tag names are matched case-sensitively here, while the closing result tag
			// below is matched ignoring case.
			case XmlPullParser.START_TAG:
				if ("status".equals(tagName)) {
					queryHelp
							.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
				} else if ("returncode".equals(tagName)) {
					queryHelp
							.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
				} else if ("returndesc".equals(tagName)) {
					queryHelp
							.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
				} else if ("helpcontent".equals(tagName)) {
					queryHelp
							.setHelpcontent(XmlResourceParserHelper.getTextValue(parser, "helpcontent"));
				}
				break;
			case XmlPullParser.END_TAG:
				// Stops at the first closing result tag, so any elements after it are never read.
				if ("result".equalsIgnoreCase(tagName)) {
					return queryHelp;
				}
				break;
			}

			type = parser.next();
		}

		// Reached only when the document ends without a closing result tag; whatever fields were
		// seen so far are returned, and fields not seen are left unset.
		return queryHelp;
	}

}
