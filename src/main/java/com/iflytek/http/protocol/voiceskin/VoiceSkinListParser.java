/*
 * Walks XML pull events and fills one VoiceSkinListResult. Status, return code and paging tags set
 * fields on the result. Each soundskinitem start tag creates a new item and appends it at once.
 * Item field tags after it fill that most recent item, so they rely on a preceding soundskinitem
 * having set item. Reading stops at the end of the document or at the closing result tag.
 */
package com.iflytek.http.protocol.voiceskin;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 声音皮肤列表协议返回解析类
 */
public class VoiceSkinListParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		VoiceSkinListResult result = new VoiceSkinListResult();
		VoiceSkinListResult.VoiceSkinItem item = null;

		// Starts from whatever event the parser is already on, so the caller decides where reading
		// begins.
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// 获取标签名
			String name = parser.getName();
			// 起始标签
			if (eventType == XmlPullParser.START_TAG) {
				// The three status tags are matched case-sensitively; every other tag below uses
				// equalsIgnoreCase.
				if ("status".equals(name)) {
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
				} else if ("returncode".equals(name)) {
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
				} else if ("returndesc".equals(name)) {
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
				} else if ("pgid".equalsIgnoreCase(name)) {
					result.setPageId(XmlResourceParserHelper.getTextValue(parser, name));
				} else if ("pgcount".equalsIgnoreCase(name)) {
					// Integer.parseInt throws NumberFormatException on empty or non-numeric text,
					// and that exception is not caught here. The same applies to pgsize, page and
					// total.
					int val = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setPageCount(val);
				} else if ("pgsize".equalsIgnoreCase(name)) {
					int val = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setPageSize(val);
				} else if ("page".equalsIgnoreCase(name)) {
					int val = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setPage(val);
				} else if ("total".equalsIgnoreCase(name)) {
					int val = Integer.parseInt(XmlResourceParserHelper.getTextValue(parser, name));
					result.setTotal(val);
				} else if ("soundskinitem".equalsIgnoreCase(name)) {
					// The item is added to the result before its fields are read. Later tags
					// change this same object, which is already in the list.
					item = new VoiceSkinListResult.VoiceSkinItem();
					result.addSkinItem(item);
				} else if ("id".equalsIgnoreCase(name)) {
					// This tag and the ones below write to whichever item the last soundskinitem
					// created.
					item.mId = XmlResourceParserHelper.getTextValue(parser, name);
				} else if ("skinname".equalsIgnoreCase(name)) {
					item.mSkinName = XmlResourceParserHelper.getTextValue(parser, name);
				} else if ("picurl".equalsIgnoreCase(name)) {
					item.mPicUrl = XmlResourceParserHelper.getTextValue(parser, name);
				} else if ("ringname".equalsIgnoreCase(name)) {
					item.mRingName = XmlResourceParserHelper.getTextValue(parser, name);
				} else if ("ringurl".equalsIgnoreCase(name)) {
					item.mRingUrl = XmlResourceParserHelper.getTextValue(parser, name);
				} else if ("alarmname".equalsIgnoreCase(name)) {
					item.mAlarmName = XmlResourceParserHelper.getTextValue(parser, name);
				} else if ("alarmurl".equalsIgnoreCase(name)) {
					item.mAlarmUrl = XmlResourceParserHelper.getTextValue(parser, name);
				} else if ("smsname".equalsIgnoreCase(name)) {
					item.mSmsName = XmlResourceParserHelper.getTextValue(parser, name);
				} else if ("smsurl".equalsIgnoreCase(name)) {
					item.mSmsUrl = XmlResourceParserHelper.getTextValue(parser, name);
				} else if ("logourl".equalsIgnoreCase(name)) {
					item.mLogoUrl = XmlResourceParserHelper.getTextValue(parser, name);
				} else if ("skindesc".equalsIgnoreCase(name)) {
					item.mSkinDesc = XmlResourceParserHelper.getTextValue(parser, name);
				}
			}

			// 结束标签
			if (eventType == XmlPullParser.END_TAG) {
				// Stopping at the closing result tag means anything after it in the stream is
				// never read.
				if ("result".equalsIgnoreCase(name)) {
					break;
				}
			}

			eventType = parser.next();
		}

		return result;
	}

}
