package com.iflytek.http.protocol.querysingttstemplatelist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QuerySingTTSTemplateListParser extends BaseResultParser {

	@Override
	public BaseResult parse(final XmlPullParser parser) throws XmlPullParserException, IOException{
		QuerySingTTSTemplateListResult result = new QuerySingTTSTemplateListResult();
		int eventType = parser.getEventType();
		// Holds the latest item element. It is null until the first item tag, so id, name,
		// audiourl and lyric tags are expected only after an item has begun.
		QuerySingTTSTemplateListResult.SingTTSTemplateItem item = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("status".equals(tagName)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
				} else if ("returncode".equals(tagName)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
				} else if ("returndesc".equals(tagName)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
				} else if ("cacheid".equalsIgnoreCase(tagName)) {
					result.setCacheId(XmlResourceParserHelper.getTextValue(parser, "cacheid"));
				} else if ("total".equalsIgnoreCase(tagName)) {
					// total, start and count go through Integer.parseInt, so empty or non-numeric
					// text throws NumberFormatException out of parse.
					int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "total"));
					result.setTotal(total);
				} else if ("start".equalsIgnoreCase(tagName)) {
					int start = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "start"));
					result.setStart(start);
				}  else if ("count".equalsIgnoreCase(tagName)) {
					int count = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, "count"));
					result.setCount(count);
				}else if ("item".equalsIgnoreCase(tagName)) {
					// The item is added to the result before its children are read, and later
					// setter calls fill it in place.
					item = new QuerySingTTSTemplateListResult.SingTTSTemplateItem();
					result.addItem(item);
				} else if ("id".equalsIgnoreCase(tagName)) {
					item.setId(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("name".equalsIgnoreCase(tagName)) {
					item.setName(XmlResourceParserHelper.getTextValue(parser, tagName));
				}else if ("audiourl".equalsIgnoreCase(tagName)) {
					item.setAudioUrl(XmlResourceParserHelper.getTextValue(parser, tagName));
				}else if ("lyric".equalsIgnoreCase(tagName)) {
					item.setLyric(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
				break;
			case XmlPullParser.END_TAG:
				// Parsing ends at the closing result tag; reaching end of document first also
				// returns the result built so far.
				if ("result".equalsIgnoreCase(tagName)) {
					return result;
				}
				break;
			}
			eventType = parser.next();
		}
		return result;
	}

}
