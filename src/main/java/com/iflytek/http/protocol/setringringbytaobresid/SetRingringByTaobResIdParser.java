/*
 * Reads the server's XML reply into a SetRingringByTaobResIdResult by stepping through pull-parser
 * events from the current position. It copies status, return code, description and one URL, and
 * stops at the closing result tag or the document end.
 */
package com.iflytek.http.protocol.setringringbytaobresid;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * @ClassName: SetRingringByTaobResIdParser.java
 * @Description: 通过淘宝的url以ttsdiy的方式设ringring的结果解析类
 * 
 */
public class SetRingringByTaobResIdParser extends BaseResultParser {

	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// 结果信息
		SetRingringByTaobResIdResult mResult = new SetRingringByTaobResIdResult();

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String tagName = parser.getName();
			// Unnamed events such as text make getName return null; these only advance the parser.
			if(tagName == null)
			{
				eventType = parser.next();
				continue;
			}

			if (eventType == XmlPullParser.START_TAG)
			{
				// Status, return code and description tags match case-sensitively, while the URL
				// tags below match in any letter case.
				if ("status".equals(tagName))
				{
					mResult.setStatus(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
				else if ("returncode".equals(tagName))
				{
					mResult.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
				else if ("returndesc".equals(tagName))
				{
					mResult.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
				else if ("downloadurl".equalsIgnoreCase(tagName) || "audiourl".equalsIgnoreCase(tagName))
				{
					mResult.setUrl(XmlResourceParserHelper.getTextValue(parser, tagName));
				}
			}

			if (eventType == XmlPullParser.END_TAG)
			{
				// Breaking here leaves anything after the closing result tag, in any letter case,
				// unread.
				if ("result".equalsIgnoreCase(tagName))
				{
					break;
				}
			}

			eventType = parser.next();
		}

		return mResult;
	}
}
