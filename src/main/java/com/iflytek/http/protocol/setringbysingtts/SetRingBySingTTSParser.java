/*
 * Walks the XML reply event by event and fills a SetRingBySingTTSResult. Status, return code and
 * description come from their tags, and a ScriptInfo comes from a script tag. The walk ends at the
 * end of the document or at the first closing result tag, so anything after that tag is not read.
 */
package com.iflytek.http.protocol.setringbysingtts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 设置语音写彩结果解析类
 *
 */
public class SetRingBySingTTSParser extends BaseResultParser {

	@Override
	public BaseResult parse(XmlPullParser xmlPullParser)
			throws XmlPullParserException, IOException {
		SetRingBySingTTSResult ret = new SetRingBySingTTSResult();
		int type = 0;
		type = xmlPullParser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT) {
			// Null for non-tag events; the equals calls on literal strings handle that without
			// error. Only script and result match case-insensitively.
			String name = xmlPullParser.getName();
			if (XmlPullParser.START_TAG == type) {
				if ("status".equals(name)) {
					ret.setStatus(XmlResourceParserHelper.getTextValue(
							xmlPullParser, "status"));
				} else if ("returncode".equals(name)) {
					ret.setReturnCode(XmlResourceParserHelper.getTextValue(
							xmlPullParser, "returncode"));
				} else if ("returndesc".equals(name)) {
					ret.setReturnDesc(XmlResourceParserHelper.getTextValue(
							xmlPullParser, "returndesc"));
				} else if ("script".equalsIgnoreCase(name)) {
					ret.setScriptInfo(ScriptInfo.parseScriptInfo(xmlPullParser));
				}
			} else if (XmlPullParser.END_TAG == type) {
				if ("result".equalsIgnoreCase(name)) {
					break;
				}
			}
			type = xmlPullParser.next();
		}
		return ret;
	}

}
