/*
 * Parses an anchor-list response from a pull parser into a QueryAnchorListResult in a single pass.
 * Header tags fill the status, codes, cache id and paging numbers, while each opening anchor tag
 * appends a fresh AnchorItem to the result before the following field tags fill it in. Because the
 * current item is shared across loop iterations, every field tag lands on the most recently opened
 * anchor.
 */
package com.iflytek.http.protocol.queryanchorlist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryAnchorListResultParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser pullParser)
			throws XmlPullParserException, IOException {
		int eventType;
		String tagName;

		QueryAnchorListResult result = new QueryAnchorListResult();
		eventType = pullParser.getEventType();
		// Stays null until the first anchor tag; an id or other field tag before it makes the
		// assignment throw NullPointerException.
		QueryAnchorListResult.AnchorItem item = null;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			tagName = pullParser.getName();

			if (eventType == XmlPullParser.START_TAG) {

				// Status, returncode and returndesc match case-sensitively, while the other tags
				// ignore case.
				if ("status".equals(tagName)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(
							pullParser, tagName));
				} else if ("returncode".equals(tagName)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(
							pullParser, tagName));
				} else if ("returndesc".equals(tagName)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(
							pullParser, tagName));
				} else if ("cacheid".equalsIgnoreCase(tagName)) {
					result.setCacheId(XmlResourceParserHelper.getTextValue(
							pullParser, tagName));
				} else if ("total".equalsIgnoreCase(tagName)) {
					// Total, start and count must be integer text; anything else makes parseInt
					// throw NumberFormatException out of parse.
					int total = Integer.parseInt(XmlResourceParserHelper
							.getTextValue(pullParser, tagName));
					result.setTotal(total);
				} else if ("start".equalsIgnoreCase(tagName)) {
					int start = Integer.parseInt(XmlResourceParserHelper
							.getTextValue(pullParser, tagName));
					result.setStart(start);
				} else if ("count".equalsIgnoreCase(tagName)) {
					int count = Integer.parseInt(XmlResourceParserHelper
							.getTextValue(pullParser, tagName));
					result.setCount(count);
				} else if ("anchor".equalsIgnoreCase(tagName)) {
					// 当遇到anchor标签时，新建一个项对象
					item = new QueryAnchorListResult.AnchorItem();
					// 并将此项对象放入结果中的列表中
					result.addAnchor(item);
				} else if ("id".equalsIgnoreCase(tagName)) {
					item.mId = XmlResourceParserHelper.getTextValue(pullParser,
							tagName);
				} else if ("name".equalsIgnoreCase(tagName)) {
					item.mName = XmlResourceParserHelper.getTextValue(
							pullParser, tagName);
				} else if ("sex".equalsIgnoreCase(tagName)) {
					item.mSex = XmlResourceParserHelper.getTextValue(pullParser,
							tagName);
				} else if ("age".equalsIgnoreCase(tagName)) {
					item.mAge = XmlResourceParserHelper.getTextValue(pullParser,
							tagName);
				} else if ("specialty".equalsIgnoreCase(tagName)) {
					item.mSpecialty = XmlResourceParserHelper.getTextValue(
							pullParser, tagName);
				} else if ("picurl".equalsIgnoreCase(tagName)) {
					item.mPicUrl = XmlResourceParserHelper.getTextValue(
							pullParser, tagName);
				} else if ("speakpicurl"
						.equalsIgnoreCase(tagName)) {
					item.mSpeakingPicUrl = XmlResourceParserHelper
							.getTextValue(pullParser, tagName);
				} else if ("audiourl".equalsIgnoreCase(tagName)) {
					item.mAudioUrl = XmlResourceParserHelper.getTextValue(
							pullParser, tagName);
				} else if ("perm".equalsIgnoreCase(tagName)) {
					// Going through setPerm also sets the numeric permission, e.g. "2" gives
					// getIntPerm() 2; the language tag is not read by this parser.
					item.setPerm(XmlResourceParserHelper.getTextValue(
							pullParser, tagName));
				}
			}

			if (eventType == XmlPullParser.END_TAG) {
				// The closing result tag ends parsing and leaves the parser on that tag; without
				// it the loop runs to the end of the document.
				if ("result".equalsIgnoreCase(tagName)) {
					break;
				}
			}

			eventType = pullParser.next();
		}

		return result;
	}

}
