/*
 * Reads an operating-script reply from a pull parser into an OperatingScriptResult. status,
 * returncode and returndesc become the common result fields, and count is parsed as an int. Every
 * tag name here matches ignoring case. The loop ends at the closing result tag or the document end
 * and returns what it has filled; if no count tag appears, count stays 0.
 */
package com.iflytek.http.protocol.operatingscript;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OperatingScriptParser extends BaseResultParser
{

	@Override
	public BaseResult parse(XmlPullParser pullParser)
			throws XmlPullParserException, IOException
	{
		OperatingScriptResult rst = new OperatingScriptResult();
		int eventType = pullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String tag = pullParser.getName();

			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				if ("status".equalsIgnoreCase(tag))
				{
					rst.setStatus(XmlResourceParserHelper.getTextValue(pullParser, tag));
				}
				else if ("returncode".equalsIgnoreCase(tag))
				{
					rst.setReturnCode(XmlResourceParserHelper.getTextValue(pullParser, tag));
				}
				else if ("returndesc".equalsIgnoreCase(tag))
				{
					rst.setReturnDesc(XmlResourceParserHelper.getTextValue(pullParser, tag));
				}
				else if ("count".equalsIgnoreCase(tag))
				{
					String countStr = XmlResourceParserHelper.getTextValue(pullParser, tag);
					// A count that is not a decimal integer, such as "12a" or an empty string,
					// makes parseInt throw NumberFormatException. That exception is not among the
					// two the handler catches.
					int count = Integer.parseInt(countStr);
					rst.setCount(count);					
				}

				break;

			case XmlPullParser.END_TAG:
				// The method stops at the closing result tag, so any later elements are not read.
				if("result".equalsIgnoreCase(tag))
				{
					return rst;
				}
				break;
			default:
				break;
			}
			
			eventType = pullParser.next();		
		}
		
		return rst;
	}

}
