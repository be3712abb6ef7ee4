/*
 * Reads a release-by-id reply with a pull parser and fills one result with status, description,
 * return code and script info. It walks events until the document ends and handles start tags by
 * name. It returns early at the closing result tag, so anything after that tag is ignored.
 */
package com.iflytek.http.protocol.releaseid;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 发布脚本中ID时，返回内容类
 * 
 *
 */
public class ReleaseScriptByIDParser extends BaseResultParser
{

    @Override
    protected BaseResult parse(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        ReleaseScriptByIDResult result = new ReleaseScriptByIDResult();   
        for(int nEventType = parser.getEventType();
                nEventType != XmlPullParser.END_DOCUMENT;
                nEventType = parser.next())
        {
            // Read before the switch; text events have a null name, which matches none of the
            // comparisons below.
            String strName = parser.getName();   
            switch(nEventType)
            {   
                case XmlPullParser.START_TAG:
                    // "status" and "returndesc" match case-sensitively, while "returncode" and
                    // "script" ignore case. For example, "Status" is skipped but "ReturnCode" is
                    // accepted.
                    if ("status".equals(strName)) 
                    {   
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, strName));
                    }
                    else if("returndesc".equals(strName))
                    {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, strName));
                    }
                    else if("returncode".equalsIgnoreCase(strName))
                    {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, strName));
                    }
                    else if("script".equalsIgnoreCase(strName))
                    {
                        // A second script element overwrites the script info stored from the
                        // first.
                        result.setScriptInfo(ScriptInfo.parseScriptInfo(parser));
                    }
                    break;  
                case XmlPullParser.END_TAG:
                    if("result".equalsIgnoreCase(strName))
                    {
                        return result;
                    }
                    break;
            }
        }
        // Reached only when the document ends without a closing result tag; returns whatever was
        // filled so far.
        return result;
    }
}
