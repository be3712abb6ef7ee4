/*
 * Turns the share-script reply into a ShareScriptResult by stepping through pull-parser events. It
 * copies status, return code, description and audio URL as their start tags appear, and stops at
 * the closing result tag or the end of the document.
 */
package com.iflytek.http.protocol.sharescript;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 分享脚本的结果解析类
 * 
 */
public class ShareScriptParser extends BaseResultParser
{
	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		ShareScriptResult result = new ShareScriptResult();
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			// The name is null for text and other unnamed events. The equals calls below are made
			// on the literals, so a null name simply matches nothing.
			String tagName = parser.getName();

			// 记录开始节点信息
			if (eventType == XmlPullParser.START_TAG)
			{
				// 状态
				if ("status".equals(tagName))
				{
					result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));

					// 返回码
				}
				else if ("returncode".equals(tagName))
				{
					result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));

					// 返回码描述
				}
				else if ("returndesc".equals(tagName))
				{
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));

					// 音频地址
				}
				else if ("audiourl".equals(tagName))
				{
					result.setAudioUrl(XmlResourceParserHelper.getTextValue(parser, "audiourl"));
				}
			}

			// 是否结束解析
			if (eventType == XmlPullParser.END_TAG)
			{
				// The start tags above match case-sensitively, but the closing result tag matches
				// in any letter case.
				if ("result".equalsIgnoreCase(tagName))
				{
					break;
				}
			}
			eventType = parser.next();
		}

		return result;
	}

}
