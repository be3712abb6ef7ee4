/*
 * Reads a script-operation reply from a pull parser into a ScriptOptResult. status, returncode and
 * returndesc become the common fields. Each script element is parsed by ScriptInfo.parseScriptInfo
 * and appended, so zero or many scripts are allowed. The loop stops at the closing result tag or
 * the document end.
 */
package com.iflytek.http.protocol.opt;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ScriptOptResultParser extends BaseResultParser
{

	@Override
	protected BaseResult parse(XmlPullParser pullParser) throws XmlPullParserException,
			IOException
	{
		ScriptOptResult result = new ScriptOptResult();
		int eventType = pullParser.getEventType();

		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			String tag = pullParser.getName();
			switch (eventType)
			{
			case XmlPullParser.START_TAG:
				// status, returncode and returndesc match case-sensitively, while script and
				// result match ignoring case.
				if ("status".equals(tag))
				{
					result.setStatus(XmlResourceParserHelper.getTextValue(pullParser,
							"status"));
				}
				else if ("returncode".equals(tag))
				{
				
					result.setReturnCode(XmlResourceParserHelper.getTextValue(pullParser,
							"returncode"));
				}
				else if ("returndesc".equals(tag))
				{
				
					result.setReturnDesc(XmlResourceParserHelper.getTextValue(pullParser,
							"returndesc"));
				}		
				else if ("script".equalsIgnoreCase(tag))
				{
				
					ScriptInfo si = ScriptInfo.parseScriptInfo(pullParser);
					// Items are appended in the order they appear in the reply, and duplicates are
					// kept.
					result.addItem(si);
				}

				break;
			case XmlPullParser.END_TAG:
				if ("result".equalsIgnoreCase(tag))
				{
					// Returning here leaves anything after the closing result tag unread.
					return result;
				}
				break;
			}
			eventType = pullParser.next();
		}
		return result;
	}
}
