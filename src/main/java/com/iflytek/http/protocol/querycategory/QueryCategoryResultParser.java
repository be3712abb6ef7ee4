/*
 * Builds a QueryCategoryResult from a category list reply by walking pull-parser events. The head
 * tags and the cache fields set the result, each category start tag adds a new item, and the id,
 * name, picurl and issupport tags that follow fill the most recent item. Reading stops at the end
 * tag result or at the document's end.
 */
package com.iflytek.http.protocol.querycategory;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryCategoryResultParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		QueryCategoryResult result = new QueryCategoryResult();
		// The item being filled. It stays null until the first category tag, so item fields that
		// come before it are ignored.
		QueryCategoryResult.CategoryItem item = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tag = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("status".equals(tag)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("returncode".equals(tag)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("returndesc".equals(tag)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("cacheid".equalsIgnoreCase(tag)) {
					result.setCacheId(XmlResourceParserHelper.getTextValue(parser, tag));
				} else if ("total".equalsIgnoreCase(tag)) {
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
					// and that exception ends the whole parse; the same holds for start and count.
					result.setTotal(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag)));
				} else if ("start".equalsIgnoreCase(tag)) {
					result.setStart(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag)));
				} else if ("count".equalsIgnoreCase(tag)) {
					result.setCount(Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tag)));
				} else if ("category".equalsIgnoreCase(tag)) {
					item = new QueryCategoryResult.CategoryItem();
					// Added before its fields are read, so the list keeps the reply's order and
					// holds the item even when some of its fields are missing.
					result.addItem(item);
				} else if ("id".equalsIgnoreCase(tag) && item != null) {
					item.mId = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("name".equalsIgnoreCase(tag) && item != null) {
					item.mName = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("picurl".equalsIgnoreCase(tag) && item != null) {
					item.mPicUrl = XmlResourceParserHelper.getTextValue(parser, tag);
				} else if ("issupport".equalsIgnoreCase(tag) && item != null) {
					item.mIsSupport = XmlResourceParserHelper.getTextValue(parser, tag);
				}
			} else if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(tag)) {
				// Stops on the closing result tag and leaves the parser there.
				break;
			}
			eventType = parser.next();
		}
		return result;
	}
}
