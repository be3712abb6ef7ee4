/*
 * One sound category read from XML: id, title, picture URL and item total. parse reads from the
 * parser's current event up to the closing tag named by toTag, fills whichever known child
 * elements it meets and ignores the rest.
 */
package com.iflytek.http.protocol.querysoundcategory;

import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoundCategory implements Serializable {
	
	public String mId;
	public int mTotal;
	public String mTitle;
	public String mPicUrl;

	public static final SoundCategory parse(XmlPullParser parser, String toTag) throws XmlPullParserException, IOException {
		SoundCategory context = new SoundCategory();
		int evtType = parser.getEventType();
		while (evtType != XmlPullParser.END_DOCUMENT) {
			final String tagName = parser.getName();
			// Text and other unnamed events are skipped before the switch.
			if(tagName != null) {
				switch (evtType) {
					case XmlPullParser.START_TAG: {
						if ("id".equalsIgnoreCase(tagName)) {
							context.mId = XmlResourceParserHelper.getTextValue(parser, tagName);
						} else if ("title".equalsIgnoreCase(tagName)) {
							context.mTitle = XmlResourceParserHelper.getTextValue(parser, tagName);
						} else if ("picurl".equalsIgnoreCase(tagName)) {
							context.mPicUrl = XmlResourceParserHelper.getTextValue(parser, tagName);
						} else if("total".equalsIgnoreCase(tagName)) {
							// A missing total leaves mTotal at 0. Non-numeric text makes parseInt
							// throw NumberFormatException, which escapes this method.
							String totalStr = XmlResourceParserHelper.getTextValue(parser, tagName);
							context.mTotal = Integer.parseInt(totalStr);
						}
						break;
					}
					case XmlPullParser.END_TAG: {
						// Matching ignores case. If the closing tag never comes, the category is
						// returned at end of document.
						if (toTag.equalsIgnoreCase(tagName)) {
							return context;
						}
					}
				}
			}
			evtType = parser.next();
		}
		return context;
	}
}
