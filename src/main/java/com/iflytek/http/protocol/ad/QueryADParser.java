/*
 * Turns an ad-list XML response into a QueryADResult by walking pull-parser events in one pass.
 * Header elements fill the result's status, return code and description, cache id and paging
 * numbers. Each ad start tag opens a new item, and the id, title, content, link and picture-URL
 * tags that follow fill in that item. Parsing stops at the closing result tag or at the end of the
 * document.
 */
package com.iflytek.http.protocol.ad;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryADParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		QueryADResult result = new QueryADResult();
		QueryADResult.ADItem item = null;
		// The loop reads the current event first and then moves on with next(). Tag names are
		// compared ignoring case.
		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser
				.next()) {
			String name = parser.getName();
			if (eventType == XmlPullParser.START_TAG) {
				if ("status".equalsIgnoreCase(name)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("returncode".equalsIgnoreCase(name)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("returndesc".equalsIgnoreCase(name)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("catchid".equalsIgnoreCase(name)) {
					// The catchid element supplies the cache id.
					result.setCacheId(XmlResourceParserHelper.getTextValue(
							parser, name));
				} else if ("total".equalsIgnoreCase(name)) {
					// The total, start and count values are read with Integer.parseInt, so text
					// that is not a number throws NumberFormatException out of parse.
					result.setTotal(Integer.parseInt(XmlResourceParserHelper
							.getTextValue(parser, name)));
				} else if ("start".equalsIgnoreCase(name)) {
					result.setStart(Integer.parseInt(XmlResourceParserHelper
							.getTextValue(parser, name)));
				} else if ("count".equalsIgnoreCase(name)) {
					result.setCount(Integer.parseInt(XmlResourceParserHelper
							.getTextValue(parser, name)));
				}
				else if("ad".equalsIgnoreCase(name)){
					// The item is added to the result at once and filled in place by the child
					// tags that follow, so each field lands on the most recently opened ad.
					item = new QueryADResult.ADItem();
					result.addADItem(item);
				}
				else if("id".equalsIgnoreCase(name)){
					item.setId(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if("title".equalsIgnoreCase(name)){
					item.setTitle(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if("content".equalsIgnoreCase(name)){
					item.setContent(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if("adurl".equalsIgnoreCase(name)){
					item.setADUrl(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if("mpicurl".equalsIgnoreCase(name)){
					item.setMidPicUrl(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if("bpicurl".equalsIgnoreCase(name)){
					item.setBigPicUrl(XmlResourceParserHelper.getTextValue(parser, name));
				}
				else if("spicurl".equalsIgnoreCase(name)){
					item.setSmallPicUrl(XmlResourceParserHelper.getTextValue(parser, name));
				}
			}
			// Stopping at the closing result tag leaves any later content unread.
			if (eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)) {
				break;
			}
		}
		return result;
	}

}
