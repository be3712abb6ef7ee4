/*
 * Turns the XML reply to the sing-TTS ring request into a DiyRingSingTTSResult. parse reads events
 * one at a time and copies the text of the status, returncode, returndesc and audiourl elements
 * onto the result. It stops at the closing result tag or at the end of the document.
 * DiyRingSingTTSRequestHandler creates a new instance of this parser for each response.
 */
package com.iflytek.http.protocol.diyringbysingtts;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 语音朗读-唱出来的彩铃结果解析
 *
 */
public class DiyRingSingTTSParser extends BaseResultParser
{
    /**
     * Tags other than the four named ones are skipped. A repeated tag overwrites the earlier
     * value, because each match calls the setter again.
     */
    @Override
    public BaseResult parse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        DiyRingSingTTSResult result = new DiyRingSingTTSResult();
        String tagName = null;

        int event = parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT)
        {
            tagName = parser.getName();

            if (event == XmlPullParser.START_TAG)
            {
                if ("status".equals(tagName))
                {
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser,
                            "status"));
                }
                else if ("returncode".equals(tagName))
                {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser,
                            "returncode"));
                }
                else if ("returndesc".equals(tagName))
                {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser,
                            "returndesc"));
                }
                else if ("audiourl".equals(tagName))
                {
                    result.setAudioUrl(XmlResourceParserHelper.getTextValue(parser,
                            "audiourl"));
                }
            }

            // tagName is null for text events, and equalsIgnoreCase returns false for null, so
            // only a real end tag named result, in any letter case, stops the loop. Anything after
            // that tag is left unread.
            if (event == XmlPullParser.END_TAG
                    && "result".equalsIgnoreCase(tagName))
            {
                break;
            }

            event = parser.next();
        }

        return result;
    }

}
