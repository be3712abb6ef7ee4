package com.iflytek.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xml resource parser helper
 */
public class XmlResourceParserHelper {

	/**
	 * get the value of a xml element
	 * @param parser
	 * XmlPullParser of xml file
	 * @param tag
	 * the tag name of the value
	 * 
	 * @return the value
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static String getTagValue(XmlPullParser parser, String tag)
			throws XmlPullParserException, IOException {
		int eventType = 0;
		// Advances one event before matching, so the next event must be the start tag of tag. On a
		// match with text, the parser is left on the event after the text.
		parser.next();
		String val = null;
		if (parser.getName().equals(tag)) {
			// current event must be the start tag
			if ((eventType = parser.getEventType()) == XmlPullParser.START_TAG) {
				// get next text
				if ((eventType = parser.next()) == XmlPullParser.TEXT) {
					val = parser.getText();
					parser.next();
				}
			}
		}
		return val;
	}

	/**
	 * get text value: advances until a text event or the end tag of tagName
	 * @param parser
	 * @param tagName
	 * @return the text, or null if the end tag came first
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public static String getTextValue(XmlPullParser parser, String tagName)throws XmlPullParserException, IOException {
		int eventType;
		// Starts from the current event, so a parser already on TEXT returns at once. Whitespace
		// between tags counts as text. The parser stays on the text event.
		while ((eventType = parser.getEventType()) != XmlPullParser.TEXT) {
			if (parser.getName() != null) {
				if (parser.getName().equals(tagName)) {
					if (eventType == XmlPullParser.END_TAG) {
						break;
					}
				}
			}
			parser.next();
		}
		if (eventType == XmlPullParser.TEXT)
			return parser.getText();
		else
			return null;
	}
}
