/*
 * Walks a pull parser over the push-info response and fills a QueryPushInfoResult. Tag names match
 * case-insensitively. Status, return code, return description and count are set directly on the
 * result. Each pushinfo start tag opens a fresh PushInfo, which takes the child fields that
 * follow. Its end tag hands that PushInfo to addList, which may drop it. Parsing stops at the end
 * of the result element or at the end of the document.
 */
package com.iflytek.http.protocol.querypushinfo;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryPushInfoParser extends BaseResultParser {

	/**
	 * 解析查询消息返回结果
	 * 
	 * @param pullParser
	 */
	@Override
	protected BaseResult parse(final XmlPullParser pullParser)
			throws XmlPullParserException, IOException {
		QueryPushInfoResult result = new QueryPushInfoResult();
		// Null until the first pushinfo start tag, so the child-field branches below require that
		// tag to come before them.
		QueryPushInfoResult.PushInfo pushInfo = null;
		int eventType = pullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// 解析xml文件时可能有换行或空格，记录的名称会变成null，
			// 故需要判断name是否为null，跳过非法的数据块
			String name = pullParser.getName();
			if (name == null) {
				eventType = pullParser.next();
				continue;
			}
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if ("status".equalsIgnoreCase(name)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(
							pullParser, "status"));
				} else if ("returncode".equalsIgnoreCase(name)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(
							pullParser, "returncode"));
				} else if ("returndesc".equalsIgnoreCase(name)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(
							pullParser, "returndesc"));
				} else if ("count".equalsIgnoreCase(name)) {
					result.setCount(XmlResourceParserHelper.getTextValue(
							pullParser, "count"));
				}

				else if ("pushinfo".equalsIgnoreCase(name)) {
					// A new object per pushinfo element, so messages already handed to the result
					// are not overwritten by later fields.
					pushInfo = new QueryPushInfoResult.PushInfo();
				} else if ("id".equalsIgnoreCase(name)) {
					pushInfo.setId(XmlResourceParserHelper.getTextValue(
							pullParser, "id"));
				} else if ("typeid".equalsIgnoreCase(name)) {
					pushInfo.setTypeId(XmlResourceParserHelper.getTextValue(
							pullParser, "typeid"));
				} else if ("title".equalsIgnoreCase(name)) {
					pushInfo.setTitle(XmlResourceParserHelper.getTextValue(
							pullParser, "title"));
				} else if ("releasetime".equalsIgnoreCase(name)) {
					pushInfo
							.setReleaseTime(XmlResourceParserHelper
									.getTextValue(
											pullParser,
											"releasetime"));
				} else if ("content".equalsIgnoreCase(name)) {
					pushInfo.setContent(XmlResourceParserHelper.getTextValue(
							pullParser, "content"));
				} else if ("actionid".equalsIgnoreCase(name)) {
					pushInfo.setActionId(XmlResourceParserHelper.getTextValue(
							pullParser, "actionid"));
				} else if ("downloadurl".equalsIgnoreCase(name)) {
					pushInfo
							.setDownloadUrl(XmlResourceParserHelper
									.getTextValue(
											pullParser,
											"downloadurl"));
				}
				else if ("displaytype".equalsIgnoreCase(name)) {
					// The matched tag name is passed as it was read, not lower-cased, whereas the
					// other branches pass a literal.
					pushInfo.setDisplayType(XmlResourceParserHelper.getTextValue(pullParser, name));
				}
				break;
			case XmlPullParser.END_TAG:
				if ("pushinfo".equalsIgnoreCase(name)) {
					// addList drops null entries and browser-opening messages without a download
					// address, so not every parsed pushinfo reaches the list.
					result.addList(pushInfo);
				} else if ("result".equalsIgnoreCase(name)) {
					// Returns as soon as the result element closes, so anything after it in the
					// stream is never read.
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
