/*
 * Reads the reply to the TTS ringback request into a SetRingringBySingTTSResult. It copies status,
 * returncode and returndesc as text and delegates a script element to ScriptInfo.parseScriptInfo,
 * whose audio URL the result exposes later. Parsing ends early at the closing result tag, or
 * otherwise at the end of the document.
 */
package com.iflytek.http.protocol.setringringbysingtts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetRingringBySingTTSParser extends BaseResultParser
{
	@Override
	public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		SetRingringBySingTTSResult result = new SetRingringBySingTTSResult();

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
        	// There is no null check here: nodeName is null for text events, but each comparison
        	// puts the literal first, so null simply matches nothing.
        	String nodeName = parser.getName();

        	switch (eventType)
        	{
        		case XmlPullParser.START_TAG:
        		{
        			if("status".equals(nodeName))
        			{
        				result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
            		}
        			else if("returncode".equals(nodeName))
        			{
        				result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
            		}
        			else if("returndesc".equals(nodeName))
        			{
        				result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
            		}
        			else if("script".equals(nodeName))
        			{
        				// If a second script element appears, its ScriptInfo replaces the first
        				// one.
        				result.setScriptInfo(ScriptInfo.parseScriptInfo(parser));
        			}
        			break;
        		}
        		case XmlPullParser.END_TAG:
        		{
        			if("result".equalsIgnoreCase(nodeName))
                    {
                		// Returning here means nothing after the closing result tag is read.
                		return result;
                    }
        			break;
        		}
        		default : break;
        	}
        	eventType = parser.next();
        }
        
        return result;
	}
}
