/*
 * Reads a sing-TTS release reply event by event and stores status, return code, description and
 * script info in one ReleaseSingTTSResult. Parsing stops at the closing result tag or at the end
 * of the document, whichever comes first.
 */
package com.iflytek.http.protocol.releasesingtts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReleaseSingTTSParser extends BaseResultParser
{

    @Override
    public BaseResult parse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        ReleaseSingTTSResult result = new ReleaseSingTTSResult();
        for (int nEventType = parser.getEventType(); nEventType != XmlPullParser.END_DOCUMENT; nEventType = parser.next())
        {
            // Null for events without a name, such as text, so those events fall through every
            // comparison.
            String strName = parser.getName();
            switch (nEventType)
            {
                case XmlPullParser.START_TAG:
                    // The three status fields match case-sensitively, while "script" and the
                    // closing "result" ignore case.
                    if ("status".equals(strName))
                    {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, strName));
                    }
                    else if ("returncode".equals(strName))
                    {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, strName));
                    }
                    else if ("returndesc".equals(strName))
                    {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, strName));
                    }
                    else if ("script".equalsIgnoreCase(strName))
                    {
                        // Stored as the text script info; a repeated script element overwrites the
                        // earlier one.
                        result.setTextScriptInfo(ScriptInfo.parseScriptInfo(parser));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("result".equalsIgnoreCase(strName))
                    {
                        return result;
                    }
                    break;
            }
        }
        // Reached only when no closing result tag appears before the end of the document.
        return result;
    }
}
