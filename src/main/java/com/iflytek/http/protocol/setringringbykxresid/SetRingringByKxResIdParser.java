/*
 * Turns the XML reply to the template-resource ringback request into a SetRingringByKxResIdResult.
 * It walks pull-parser events from the current position and copies the text of status, returncode,
 * returndesc and a download URL into the result. It stops at the closing result element or at the
 * end of the document.
 */
package com.iflytek.http.protocol.setringringbykxresid;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetRingringByKxResIdParser extends BaseResultParser
{

    @Override
    protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException,
            IOException
    {
        SetRingringByKxResIdResult result = new SetRingringByKxResIdResult();
        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT)
        {
            String tagName = parser.getName();
            // Events that have no name, such as text, are skipped first, so the tag comparisons
            // below never see null.
            if (tagName == null)
            {
                type = parser.next();
                continue;
            }

            if (type == XmlPullParser.START_TAG)
            {
                // status, returncode and returndesc match only in exact lower case, while the URL
                // tags below match in any case.
                if ("status".equals(tagName))
                {
                    result.setStatus(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if ("returncode".equals(tagName))
                {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if ("returndesc".equals(tagName))
                {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if ("downloadurl".equalsIgnoreCase(tagName) || "audiourl".equalsIgnoreCase(tagName))
                {
                    result.setDownloadUrl(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
            }

            if (type == XmlPullParser.END_TAG)
            {
                // Stopping at the closing result tag, in any case, means tags after it are never
                // read and cannot overwrite values already set.
                if ("result".equalsIgnoreCase(tagName))
                {
                    break;
                }
            }
            type = parser.next();
        }
        // Fields whose tags never appeared keep their defaults, for example a null download URL.
        return result;
    }

}
