/*
 * Turns the XML reply to a ring-by-id request into a SetRingringByIDResult by stepping through
 * pull-parser events. Status, return code and description go to the inherited base result fields,
 * and the audiourl element becomes the result's URL. The loop ends at the closing result tag or at
 * the end of the document.
 */
package com.iflytek.http.protocol.setringringbyid;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetRingringByIDParser extends BaseResultParser
{

    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetRingringByIDResult result = new SetRingringByIDResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            // getName returns null on text and document events, so none of the tag checks match
            // those events.
            String tag = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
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
                else if ("audiourl".equalsIgnoreCase(tag))
                {
                    result.setUrl(XmlResourceParserHelper.getTextValue(parser, "audiourl"));
                }


            }
            if (eventType == XmlPullParser.END_TAG)
            {
                // Stopping here leaves the parser on the closing result tag, so any later content
                // is not read.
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
