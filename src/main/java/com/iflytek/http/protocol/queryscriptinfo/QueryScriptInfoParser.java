package com.iflytek.http.protocol.queryscriptinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryScriptInfoParser extends BaseResultParser {

	@Override
	public BaseResult parse(final XmlPullParser parser) throws XmlPullParserException, IOException{
		QueryScriptInfoResult result = new QueryScriptInfoResult();
		int eventType = parser.getEventType();
			
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// The three status tags match case-sensitively; every later tag name is matched
				// ignoring case.
				if ("status".equals(tagName)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("returncode".equals(tagName)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("returndesc".equals(tagName)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("pgid".equalsIgnoreCase(tagName)) {
					result.setPageId(XmlResourceParserHelper.getTextValue(parser, tagName));
				} else if ("total".equalsIgnoreCase(tagName)) {
					// Non-numeric text in total, pgcount, pgsize or page makes Integer.parseInt
					// throw NumberFormatException, which this method does not catch.
					int total = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName));
					result.setTotal(total);
				} else if ("pgcount".equalsIgnoreCase(tagName)) {
					int pgcount = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName));
					result.setPageCount(pgcount);
				} else if ("pgsize".equalsIgnoreCase(tagName)) {
					int pgsize = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName));
					result.setPageSize(pgsize);
				} else if ("hasmore".equalsIgnoreCase(tagName)) {
					String hasMore= XmlResourceParserHelper.getTextValue(parser, tagName);
					// Only the exact text "1" means more pages; any other value, such as "0" or
					// "true", gives false.
					result.setHasMore("1".equals(hasMore));
				} else if ("page".equalsIgnoreCase(tagName)) {
					int pg = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, tagName));
					result.setPageIndex(pg);
				}else if ("script".equalsIgnoreCase(tagName)) {
					// Each script element is handed to ScriptInfo.parseScriptInfo and appended in
					// document order.
					ScriptInfo item = ScriptInfo.parseScriptInfo(parser);
					result.addItem(item);
				}
				break;
			case XmlPullParser.END_TAG:
				// Returning here stops before anything after the closing result tag is read.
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
