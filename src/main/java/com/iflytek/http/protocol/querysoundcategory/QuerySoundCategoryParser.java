/*
 * Turns a sound-category query response into a QuerySoundCategoryResult, starting from the
 * parser's current event. Status, return code and description are copied as text, and each
 * soundcategory element goes to SoundCategory.parse, which moves the same parser to that element's
 * closing tag before this loop continues.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySoundCategoryParser extends BaseResultParser {
	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		QuerySoundCategoryResult result = new QuerySoundCategoryResult();
		int evtType = parser.getEventType();
		// The loop stops early on the closing result tag. Otherwise it runs to end of document and
		// returns whatever was collected, so a cut-off body gives a partly filled result rather
		// than an error.
		while (evtType != XmlPullParser.END_DOCUMENT) {
			final String tagName = parser.getName();
			switch (evtType) {
				case XmlPullParser.START_TAG: {
					// status and returndesc match case-sensitively, while returncode and
					// soundcategory ignore case, so a tag spelled Status would be skipped.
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
					} else if ("soundcategory".equalsIgnoreCase(tagName)) {
						SoundCategory context = SoundCategory.parse(parser, tagName);
						result.addItem(context);
					}
					break;
				}
				case XmlPullParser.END_TAG: {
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
