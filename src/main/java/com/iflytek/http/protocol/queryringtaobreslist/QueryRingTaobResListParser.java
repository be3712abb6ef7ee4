/*
 * Walks a pull parser over the ring resource list response and builds a
 * QueryRingTaobResListResult. Status, return fields and paging fields are set on the result as
 * they appear. Each resitem start tag opens a fresh item, its child tags fill it, and its end tag
 * appends it to the result. Parsing stops at the end of the result element or of the document.
 */
package com.iflytek.http.protocol.queryringtaobreslist;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryRingTaobResListParser extends BaseResultParser {

	@Override
	protected BaseResult parse(final XmlPullParser pullParser)
			throws XmlPullParserException, IOException {
		QueryRingTaobResListResult result = new QueryRingTaobResListResult();
		QueryRingTaobResListResult.RingTaobResItem currentItem = null;
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// Events without a name, such as text between tags, are skipped before the switch.
			String name = pullParser.getName();
			if (name == null) {
				eventType = pullParser.next();
				continue;
			}
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("status".equalsIgnoreCase(name)) {
					result.setStatus(XmlResourceParserHelper
							.getTextValue(pullParser, name));
				} else if ("returncode".equalsIgnoreCase(name)) {
					result.setReturnCode(XmlResourceParserHelper
							.getTextValue(pullParser, name));
				} else if ("returndesc".equalsIgnoreCase(name)) {
					result.setReturnDesc(XmlResourceParserHelper
							.getTextValue(pullParser, name));
				} else if ("pgid".equalsIgnoreCase(name)) {
					// The page id stays a string, while the four fields below are parsed as
					// integers.
					result.setPageId(XmlResourceParserHelper.getTextValue(
							pullParser, name));
				} else if ("pgcount".equalsIgnoreCase(name)) {
					// pgcount, pgsize, total and page must hold integer text, for example "12"
					// becomes 12. Otherwise Integer.parseInt throws NumberFormatException, which
					// the handler's XML and I/O catch blocks do not catch.
					result.setPageCount(Integer
							.parseInt(XmlResourceParserHelper.getTextValue(
									pullParser, name)));
				} else if ("pgsize".equalsIgnoreCase(name)) {
					result.setPageSize(Integer
							.parseInt(XmlResourceParserHelper.getTextValue(
									pullParser, name)));
				} else if ("total".equalsIgnoreCase(name)) {
					result.setTotal(Integer
							.parseInt(XmlResourceParserHelper.getTextValue(
									pullParser, name)));
				} else if ("page".equalsIgnoreCase(name)) {
					result.setPageIndex(Integer
							.parseInt(XmlResourceParserHelper.getTextValue(
									pullParser, name)));
				} else if ("resitem".equalsIgnoreCase(name)) {
					// Null until the first resitem start tag, so the item-field branches below
					// require that tag to come first.
					currentItem = new QueryRingTaobResListResult.RingTaobResItem();
				} else if ("id".equalsIgnoreCase(name)) {
					currentItem.setId(XmlResourceParserHelper.getTextValue(
							pullParser, name));
				} else if ("title".equalsIgnoreCase(name)) {
					currentItem.setTitle(XmlResourceParserHelper.getTextValue(
							pullParser, name));
				} else if ("size".equalsIgnoreCase(name)) {
					currentItem.setSize(XmlResourceParserHelper.getTextValue(
							pullParser, name));
				} else if ("audiourl".equalsIgnoreCase(name)) {
					currentItem.setAudioUrl(XmlResourceParserHelper
							.getTextValue(pullParser, name));
				} else if ("downloadcount".equalsIgnoreCase(name)) {
					currentItem.setDownloadCount(XmlResourceParserHelper
							.getTextValue(pullParser, name));
				}
				break;
			case XmlPullParser.END_TAG:
				// addItem has no null check, so whatever currentItem holds is appended; this break
				// leaves the switch before the result check below.
				if ("resitem".equalsIgnoreCase(name)) {
					result.addItem(currentItem);
					break;
				}
				if ("result".equalsIgnoreCase(name)) {
					// Returns once the result element closes, so later content is not read.
					return result;
				}
				break;
			default:
				break;
			}
			eventType = pullParser.next();
		}
		return result;
	}

}
