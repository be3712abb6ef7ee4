/*
 * Walks an XML pull stream and copies the status, return code, return description and an optional
 * text script element into a ReleaseTextResult. Reading stops at END_DOCUMENT or at the closing
 * result tag, whichever comes first, and whatever was found by then is returned.
 */
package com.iflytek.http.protocol.releasetext;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseResultParser;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.xml.XmlResourceParserHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReleaseTextParser extends BaseResultParser {

    @Override
    public BaseResult parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ReleaseTextResult result = new ReleaseTextResult();
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // Read for every event; for events without a name it is null, which the equals checks
            // below tolerate because the literal is the receiver.
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // The three status tags match case-sensitively, while textscriptinfo matches
                    // in any case; a repeated element overwrites the earlier value.
                    if ("status".equals(name)) {
                        result.setStatus(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("returncode".equals(name)) {
                        result.setReturnCode(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("returndesc".equals(name)) {
                        result.setReturnDesc(XmlResourceParserHelper.getTextValue(parser, name));
                    } else if ("textscriptinfo".equalsIgnoreCase(name)) {
                        ScriptInfo info = ScriptInfo.parseScriptInfo(parser);
                        result.setTextScriptInfo(info);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    default:
                    break;
            }
            // This break leaves the while loop, unlike the ones inside the switch, so nothing
            // after the closing result tag is read.
            if(eventType == XmlPullParser.END_TAG && "result".equalsIgnoreCase(name)){
                break;
            }
            eventType = parser.next();
        }
        return result;
    }
}
