/*
 * Reads the reply to the script ringback request into a SetRingringByScriptResult. It takes
 * status, returncode and returndesc as text, and takes a download URL from either of two tags. The
 * loop ends at the closing result tag or at the end of the document, so content after result is
 * ignored.
 */
package com.iflytek.http.protocol.setringringbyscript;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetRingringByScriptParser extends BaseResultParser
{
	@Override
	protected BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		SetRingringByScriptResult result = new SetRingringByScriptResult();

        int type = parser.getEventType();
        while (type != XmlPullParser.END_DOCUMENT)
        {
            String tagName = parser.getName();
            // Nameless events such as text are stepped over before any comparison, which keeps
            // tagName non-null below.
            if (tagName == null)
            {
                type = parser.next();
                continue;
            }

            if (type == XmlPullParser.START_TAG)
            {
                if("status".equals(tagName))
                {
                	result.setStatus(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if("returncode".equals(tagName))
                {
                    result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if("returndesc".equals(tagName))
                {
                    result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
                else if("downloadurl".equalsIgnoreCase(tagName) || "audiourl".equalsIgnoreCase(tagName))
                {
                    result.setDownloadUrl(XmlResourceParserHelper.getTextValue(parser, tagName));
                }
            }

            if (type == XmlPullParser.END_TAG)
            {
                // Breaks at the closing result tag in any case; without this, later matching tags
                // could replace the parsed values.
                if ("result".equalsIgnoreCase(tagName))
                {
                    break;
                }
            }
            type = parser.next();
        }
        return result;
	}
}
