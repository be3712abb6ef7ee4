/*
 * Reads the XML reply to a text ring request into a SetRingByTextResult by walking pull-parser
 * events from the parser's current position. Status, return code and description fill the
 * inherited base result fields. A textscriptinfo element is handed to ScriptInfo.parseScriptInfo
 * to build the script record. The walk stops at the closing result tag or at the end of the
 * document, whichever comes first.
 */
package com.iflytek.http.protocol.setringbytext;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetRingByTextParser extends BaseResultParser
{

    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetRingByTextResult result = new SetRingByTextResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName is null for text and document events, so the string comparisons below are
            // simply false for them.
            String tag = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                // 错误信息
                if ("status".equals(tag))
                {
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, "status"));
                }
                else if ("returncode".equals(tag))
                {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, "returncode"));
                }
                else if ("returndesc".equals(tag))
                {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, "returndesc"));
                }
                else if ("textscriptinfo".equalsIgnoreCase(tag))
                {
                    // Only this tag is matched ignoring case, and a second textscriptinfo replaces
                    // the first because the setter overwrites.
                    result.setTextScriptInfo(ScriptInfo.parseScriptInfo(parser));
                }

            }
            if (eventType == XmlPullParser.END_TAG)
            {
                // Breaking here leaves the parser on the closing result tag, so nothing after it
                // is read.
                if ("result".equalsIgnoreCase(tag))
                {
                    break;
                }
            }
            eventType = parser.next();
        }
        return result;
    }

}
